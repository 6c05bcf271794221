/*
 * Stand-in for the app's cloud server (test/dev only): the state it keeps (users, devices,
 * folders and files with versions, workspaces, link shares, sessions), loaded from the seed file,
 * and the JSON shapes the client parses.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class StubState {

    static final class User {
        String id, unm, password, email, nm, dis, tz, ip = "127.0.0.1", sec, rkey, locale = "en_US";
        long qt, btm;
        int ordinal, devSeq;
        boolean passwordExpired;
        List<String> groups = new ArrayList<String>();
        JSONObject policies = new JSONObject();
        String mfaType, radiusUser = "", radiusToken = "", lastOtp;
        boolean mfaSms = true, mfaEmail;
        int otpExpiry = 300, otpResends = 3;
    }

    static final class Device {
        String id, owner, mac = "", nm, typ, plat, state = "active", regid;
        List<String> regids = new ArrayList<String>();
        String ptUser, ptPassword;
        boolean ptInvalid;

        boolean passthrough() {
            return "PassThrough".equalsIgnoreCase(typ);
        }
    }

    static final class Version {
        int ver;
        byte[] data;
        long btm, tm;
        String usr;
    }

    /** A folder (path = its own path, "/a/b/") or a file (path = containing folder, id set). */
    static final class Node {
        String dev, path, name, id, alias = "";
        boolean dir, hidden;
        int st, gen;
        long btm, tm;
        List<Version> versions = new ArrayList<Version>();

        Version latest() {
            return versions.get(versions.size() - 1);
        }
    }

    static final class Workspace {
        String id, initiator, dev, rootPath, fileId, name;
        Map<String, Integer> urs = new LinkedHashMap<String, Integer>();
        long rtm, tm;
        int gen;
    }

    static final class LinkShare {
        String id, owner, dev, fromDev, name, password = "", orig = "Mobile";
        int drm, maxOpen;
        long rtm, tm;
        List<Node> items = new ArrayList<Node>();
        List<String> recipients = new ArrayList<String>();
    }

    static final class Session {
        String id, csrf, otp;
        User user;
        Device dev;
        boolean pending;
        long otpExpires, lastSeen;
        int attempts, resendsLeft;
    }

    static final class Group {
        String id, nm;
        List<String> members = new ArrayList<String>();
    }

    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<String, Device> devices = new LinkedHashMap<String, Device>();
    final List<Node> nodes = new ArrayList<Node>();
    final Map<String, Workspace> workspaces = new LinkedHashMap<String, Workspace>();
    final Map<String, LinkShare> shares = new LinkedHashMap<String, LinkShare>();
    final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
    final List<Group> groups = new ArrayList<Group>();
    final List<Group> distributionLists = new ArrayList<Group>();
    final Map<String, String> locales = new LinkedHashMap<String, String>();
    final Map<String, List<String>> domains = new LinkedHashMap<String, List<String>>();
    final Map<String, String[]> passthroughCreds = new HashMap<String, String[]>();
    final SecureRandom random = new SecureRandom();
    String serverVersion = "1.0", pendingLocale, baseUrl = "";
    int apiVersion = 2, seq = 1000, gen = 1;
    long sessionTimeout;

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    // ---------------------------------------------------------------- seed

    void load(JSONObject seed) throws JSONException {
        serverVersion = seed.optString("server_version", serverVersion);
        apiVersion = seed.optInt("api_version", apiVersion);
        sessionTimeout = seed.optLong("session_timeout", 0);
        JSONObject loc = seed.optJSONObject("locales");
        if (loc == null) loc = new JSONObject().put("en_US", "English");
        for (Iterator<?> it = loc.keys(); it.hasNext(); ) {
            String k = (String) it.next();
            locales.put(k, loc.getString(k));
        }
        JSONObject dom = seed.optJSONObject("domains");
        if (dom != null) {
            for (Iterator<?> it = dom.keys(); it.hasNext(); ) {
                String k = (String) it.next();
                domains.put(k.toLowerCase(), strings(dom.optJSONArray(k)));
            }
        }
        JSONObject defaults = seed.optJSONObject("default_policies");
        JSONArray us = seed.optJSONArray("users");
        for (int i = 0; us != null && i < us.length(); i++) loadUser(us.getJSONObject(i), i + 1, defaults);
        loadGroups(seed.optJSONArray("groups"), groups);
        loadGroups(seed.optJSONArray("distribution_lists"), distributionLists);
        JSONArray ws = seed.optJSONArray("workspaces");
        for (int i = 0; ws != null && i < ws.length(); i++) {
            JSONObject o = ws.getJSONObject(i);
            Node n = o.has("oid") ? file(o.getString("oid")) : folder(o.getString("dev"), o.getString("pth"));
            Workspace w = newWorkspace(n, o.getString("collab_init"), o.optString("conm", n.name));
            w.id = o.optString("_id", w.id);
            JSONArray urs = o.optJSONArray("urs");
            for (int j = 0; urs != null && j < urs.length(); j++) {
                w.urs.put(urs.getJSONObject(j).getString("uid"), urs.getJSONObject(j).optInt("prms", 0));
            }
            workspaces.put(w.id, w);
        }
        JSONArray ls = seed.optJSONArray("link_shares");
        for (int i = 0; ls != null && i < ls.length(); i++) {
            JSONObject o = ls.getJSONObject(i);
            LinkShare s = new LinkShare();
            s.id = o.getString("_id");
            s.owner = o.getString("owner");
            s.name = o.optString("nm", "");
            s.orig = o.optString("orig", "Web");
            s.rtm = now();
            s.tm = s.rtm + o.optLong("days", 30) * 86400;
            for (String fid : strings(o.optJSONArray("files"))) s.items.add(file(fid));
            JSONArray flds = o.optJSONArray("flds");
            for (int j = 0; flds != null && j < flds.length(); j++) {
                s.items.add(folder(flds.getJSONObject(j).getString("dev"), flds.getJSONObject(j).getString("pth")));
            }
            s.dev = s.fromDev = s.items.get(0).dev;
            s.recipients.addAll(strings(o.optJSONArray("urs")));
            shares.put(s.id, s);
        }
    }

    private void loadUser(JSONObject o, int ordinal, JSONObject defaults) throws JSONException {
        User u = new User();
        u.id = o.getString("_id");
        u.unm = o.getString("unm");
        u.password = o.getString("password");
        u.email = o.optString("email", u.unm + "@mail.example");
        u.nm = o.optString("nm", u.unm);
        u.dis = o.optString("dis", u.nm);
        u.tz = o.optString("tz", "UTC");
        u.qt = o.optLong("qt", 10L << 30);
        u.ordinal = ordinal;
        u.passwordExpired = o.optBoolean("password_expired", false);
        u.groups = strings(o.optJSONArray("grp"));
        u.sec = o.optString("sec", randomHex(24));
        u.rkey = o.optString("rkey", randomHex(16));
        u.locale = o.optString("locale", "en_US");
        if (defaults != null) u.policies = new JSONObject(defaults.toString());
        JSONObject pol = o.optJSONObject("policies");
        for (Iterator<?> it = pol == null ? null : pol.keys(); it != null && it.hasNext(); ) {
            String k = (String) it.next();
            u.policies.put(k, pol.get(k));
        }
        JSONObject mfa = o.optJSONObject("mfa");
        if (mfa != null) {
            u.mfaType = mfa.optString("typ", "otp").toLowerCase();
            u.mfaSms = mfa.optBoolean("sms", true);
            u.mfaEmail = mfa.optBoolean("email", false);
            u.otpExpiry = mfa.optInt("expry", 300);
            u.otpResends = mfa.optInt("rsotpatmp", 3);
            u.radiusUser = mfa.optString("radun", "");
            u.radiusToken = mfa.optString("token", "");
        }
        users.put(u.id, u);
        JSONArray ds = o.optJSONArray("devices");
        for (int i = 0; ds != null && i < ds.length(); i++) {
            JSONObject d = ds.getJSONObject(i);
            Device dev = new Device();
            dev.id = d.getString("_id");
            dev.owner = u.id;
            dev.mac = d.optString("mac", "");
            dev.nm = d.optString("nm", dev.id);
            dev.typ = d.optString("typ", "Desktop");
            dev.plat = d.optString("plat", "Windows");
            dev.state = d.optString("state", "active");
            JSONObject pt = d.optJSONObject("passthrough");
            if (pt != null) {
                dev.ptUser = pt.optString("user", "");
                dev.ptPassword = pt.optString("password", "");
                dev.ptInvalid = pt.optBoolean("invalid_config", false);
            }
            devices.put(dev.id, dev);
        }
        for (String p : strings(o.optJSONArray("folders"))) {
            ensureFolder(p.substring(0, p.indexOf(':')), p.substring(p.indexOf(':') + 1));
        }
        JSONArray fs = o.optJSONArray("files");
        for (int i = 0; fs != null && i < fs.length(); i++) {
            JSONObject f = fs.getJSONObject(i);
            ensureFolder(f.getString("dev"), f.getString("pth"));
            Node n = newFile(f.getString("dev"), f.getString("pth"), f.getString("nm"));
            n.id = f.optString("_id", n.id);
            for (String text : strings(f.optJSONArray("versions"))) addVersion(n, text.getBytes(StandardCharsets.UTF_8), u.unm);
            for (String b64 : strings(f.optJSONArray("b64"))) addVersion(n, java.util.Base64.getDecoder().decode(b64), u.unm);
            n.hidden = f.optBoolean("hdn", false);
            n.st = f.optInt("st", 0);
        }
    }

    private void loadGroups(JSONArray a, List<Group> into) throws JSONException {
        for (int i = 0; a != null && i < a.length(); i++) {
            Group g = new Group();
            g.id = a.getJSONObject(i).getString("_id");
            g.nm = a.getJSONObject(i).optString("nm", g.id);
            g.members = strings(a.getJSONObject(i).optJSONArray("members"));
            into.add(g);
        }
    }

    static List<String> strings(JSONArray a) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optString(i));
        return out;
    }

    // ---------------------------------------------------------------- lookups and changes

    User userByName(String name) {
        for (User u : users.values()) {
            if (u.unm.equalsIgnoreCase(name) || u.email.equalsIgnoreCase(name)
                    || (!u.radiusUser.isEmpty() && u.radiusUser.equalsIgnoreCase(name))) {
                return u;
            }
        }
        return null;
    }

    /** The phone's device: looked up by MAC for this user, else registered. */
    Device deviceFor(User u, JSONObject dev) {
        String mac = dev == null ? "" : dev.optString("mac", "");
        for (Device d : devices.values()) if (d.owner.equals(u.id) && d.mac.equals(mac)) return d;
        Device d = new Device();
        do {
            d.id = "d-" + u.ordinal + "-" + (++u.devSeq);
        } while (devices.containsKey(d.id));
        d.owner = u.id;
        d.mac = mac;
        d.nm = dev == null ? "Mobile" : dev.optString("nm", "Mobile");
        d.plat = dev == null ? "Android" : dev.optString("plat", "Android");
        d.typ = "Smartphone";
        devices.put(d.id, d);
        return d;
    }

    Node folder(String dev, String path) {
        for (Node n : nodes) if (n.dir && n.dev.equals(dev) && n.path.equals(path)) return n;
        return null;
    }

    Node file(String id) {
        for (Node n : nodes) if (!n.dir && n.id.equals(id)) return n;
        return null;
    }

    Node fileAt(String dev, String path, String name) {
        for (Node n : nodes) if (!n.dir && n.dev.equals(dev) && n.path.equals(path) && n.name.equals(name)) return n;
        return null;
    }

    /** "/a/b/" gives "/a/", "/a/" gives "/", "/" gives null. */
    static String parentOf(String folderPath) {
        if (folderPath.equals("/")) return null;
        String p = folderPath.substring(0, folderPath.length() - 1);
        return p.substring(0, p.lastIndexOf('/') + 1);
    }

    List<Node> children(String dev, String path) {
        List<Node> out = new ArrayList<Node>();
        for (Node n : nodes) if (n.dev.equals(dev) && (n.dir ? path.equals(parentOf(n.path)) : n.path.equals(path))) out.add(n);
        return out;
    }

    List<Node> subtree(Node root) {
        List<Node> out = new ArrayList<Node>();
        for (Node n : nodes) if (n == root || (root.dir && n.dev.equals(root.dev) && n.path.startsWith(root.path))) out.add(n);
        return out;
    }

    Node ensureFolder(String dev, String path) {
        if (path.equals("/")) return null;
        Node n = folder(dev, path);
        if (n == null) {
            ensureFolder(dev, parentOf(path));
            n = new Node();
            n.dir = true;
            n.dev = dev;
            n.path = path;
            String p = path.substring(0, path.length() - 1);
            n.name = p.substring(p.lastIndexOf('/') + 1);
            touch(n);
            n.btm = n.tm;
            nodes.add(n);
        }
        return n;
    }

    Node newFile(String dev, String path, String name) {
        Node n = new Node();
        do {
            n.id = dev + "-" + (++seq);
        } while (file(n.id) != null);
        n.dev = dev;
        n.path = path;
        n.name = name;
        touch(n);
        n.btm = n.tm;
        nodes.add(n);
        return n;
    }

    void addVersion(Node n, byte[] data, String usr) {
        Version v = new Version();
        v.ver = n.versions.size() + 1;
        v.data = data;
        v.usr = usr;
        touch(n);
        v.btm = v.tm = n.tm;
        n.versions.add(v);
        n.st = 0;
    }

    void touch(Node n) {
        n.tm = now();
        n.gen = ++gen;
    }

    Workspace newWorkspace(Node n, String initiator, String name) {
        Workspace w = new Workspace();
        w.id = "ws-" + (++seq);
        w.initiator = initiator;
        w.dev = n.dev;
        w.rootPath = n.dir ? n.path : null;
        w.fileId = n.dir ? null : n.id;
        w.name = name;
        w.rtm = w.tm = now();
        w.gen = ++gen;
        return w;
    }

    Workspace workspaceRootedAt(Node n) {
        for (Workspace w : workspaces.values()) {
            if (n.dir ? (w.fileId == null && w.dev.equals(n.dev) && w.rootPath.equals(n.path)) : n.id.equals(w.fileId)) return w;
        }
        return null;
    }

    boolean inGroup(String groupId, String userId) {
        for (List<Group> list : java.util.Arrays.asList(groups, distributionLists)) {
            for (Group g : list) if (g.id.equals(groupId) && g.members.contains(userId)) return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- permissions

    /** Permission ranks: viewer(3) < read-only(0) < read-write(1) < admin/owner(2). */
    static int rank(int prms) {
        return prms == 3 ? 0 : prms + 1;
    }

    int prmsIn(User u, Workspace w) {
        if (w.initiator.equals(u.id)) return 2;
        int best = -1;
        for (Map.Entry<String, Integer> e : w.urs.entrySet()) {
            if ((e.getKey().equals(u.id) || inGroup(e.getKey(), u.id)) && (best < 0 || rank(e.getValue()) > rank(best))) {
                best = e.getValue();
            }
        }
        return best;
    }

    boolean covers(Workspace w, String dev, String path, String fileId) {
        return w.fileId != null ? w.fileId.equals(fileId) : w.dev.equals(dev) && path.startsWith(w.rootPath);
    }

    /** The user's permission at a folder location or on a file: -1 none, else a SHARE_PRMS value. */
    int perm(User u, String dev, String path, String fileId) {
        Device d = devices.get(dev);
        if (d == null) return -1;
        if (d.owner.equals(u.id)) return 2;
        int best = -1;
        for (Workspace w : workspaces.values()) {
            int p = covers(w, dev, path, fileId) ? prmsIn(u, w) : -1;
            if (p >= 0 && (best < 0 || rank(p) > rank(best))) best = p;
        }
        return best;
    }

    int perm(User u, Node n) {
        return perm(u, n.dev, n.path, n.dir ? null : n.id);
    }

    static boolean writable(int prms) {
        return prms == 1 || prms == 2;
    }

    // ---------------------------------------------------------------- JSON

    static JSONObject devJson(Device d) throws JSONException {
        return new JSONObject().put("_id", d.id).put("nm", d.nm).put("typ", d.typ).put("plat", d.plat).put("mac", d.mac);
    }

    JSONObject nodeJson(Node n, User viewer) throws JSONException {
        Device d = devices.get(n.dev);
        JSONObject o = new JSONObject().put("nm", n.name).put("pth", n.path).put("dev", devJson(d))
                .put("owner", d.owner).put("usr", users.get(d.owner).unm).put("btm", n.btm).put("tm", n.tm)
                .put("gen", n.gen).put("st", n.st).put("hdn", n.hidden ? 1 : 0).put("alias_name", n.alias)
                .put("typ", "").put("isch", 1).put("ismd", 1).put("collab_perms", Math.max(0, perm(viewer, n)))
                .put("can_collaborate", 1).put("is_vault_file", d.passthrough() ? 0 : 1).put("aaprms", 127);
        if (!n.dir) {
            Version v = n.latest();
            o.put("_id", n.id).put("sz", v.data.length).put("nver", n.versions.size()).put("usr", v.usr);
            if (perm(viewer, n) == 3) o.put("viewer_link", baseUrl + "viewer/" + n.id);
        }
        Workspace w = workspaceRootedAt(n);
        if (w != null && prmsIn(viewer, w) >= 0) o.put("collaboration_share", workspaceJson(w, viewer));
        JSONArray ls = new JSONArray();
        for (LinkShare s : shares.values()) if (s.owner.equals(viewer.id) && s.items.contains(n)) ls.put(shareJson(s));
        if (ls.length() > 0) o.put("link_shares", ls);
        return o;
    }

    JSONObject versionJson(Node f, Version v) throws JSONException {
        return new JSONObject().put("_id", f.id + "_v" + v.ver).put("usr", v.usr).put("sz", v.data.length)
                .put("ver", v.ver).put("btm", v.btm).put("tm", v.tm).put("st", f.st);
    }

    JSONObject participant(String uid, int prms) throws JSONException {
        JSONObject p = new JSONObject().put("uid", uid).put("prms", prms).put("lnk", "");
        User u = users.get(uid);
        if (u != null) return p.put("email", u.email).put("nm", u.nm);
        for (List<Group> list : java.util.Arrays.asList(groups, distributionLists)) {
            for (Group g : list) if (g.id.equals(uid)) p.put("nm", g.nm).put("email", "");
        }
        return p;
    }

    JSONObject workspaceJson(Workspace w, User viewer) throws JSONException {
        Node root = w.fileId != null ? file(w.fileId) : folder(w.dev, w.rootPath);
        String containing = root.dir ? parentOf(root.path) : root.path;
        String fld = root.dir ? root.name : containing.substring(0, Math.max(0, containing.length() - 1));
        JSONArray urs = new JSONArray().put(participant(w.initiator, 2));
        for (Map.Entry<String, Integer> e : w.urs.entrySet()) urs.put(participant(e.getKey(), e.getValue()));
        return new JSONObject().put("_id", w.id).put("collab_init", w.initiator).put("nm", root.name)
                .put("rtm", w.rtm).put("tm", w.tm).put("dev", w.dev).put("fld", fld.substring(fld.lastIndexOf('/') + 1))
                .put("shrpt", containing).put("gen", w.gen).put("conm", w.name).put("urs", urs)
                .put("rj", w.initiator.equals(viewer.id) ? 0 : 1);
    }

    JSONObject shareJson(LinkShare s) throws JSONException {
        JSONArray files = new JSONArray(), flds = new JSONArray();
        for (Node n : s.items) {
            (n.dir ? flds : files).put(new JSONObject().put("nm", n.name).put("pth", n.path).put("alias_name", n.alias));
        }
        JSONArray urs = new JSONArray();
        // Each recipient opens the share through a link of their own (the app picks it by e-mail).
        for (String r : s.recipients) urs.put(participant(r, 0).put("lnk", baseUrl + "links/" + s.id + "/" + r));
        return new JSONObject().put("_id", s.id).put("rtm", s.rtm).put("tm", s.tm).put("orig", s.orig)
                .put("dev", devJson(devices.get(s.dev))).put("shfrm", s.fromDev).put("file", files).put("fld", flds)
                .put("urs", urs).put("lnk", baseUrl + "links/" + s.id).put("nm", s.name).put("sha", participant(s.owner, 2))
                .put("gtlnk", 0);
    }

    JSONObject userJson(User u, Device d) throws JSONException {
        long usg = 0, ausg = 0;
        for (Node n : nodes) {
            if (!n.dir && devices.get(n.dev).owner.equals(u.id)) {
                usg += n.st == 0 ? n.latest().data.length : 0;
                for (Version v : n.versions) ausg += v.data.length;
            }
        }
        JSONObject o = new JSONObject().put("_id", u.id).put("email", u.email).put("unm", u.unm).put("nm", u.nm)
                .put("dis", u.dis).put("tz", u.tz).put("qt", u.qt).put("usg", usg).put("ausg", ausg).put("btm", u.btm)
                .put("tm", now()).put("ip", u.ip).put("grp", new JSONArray(u.groups)).put("auth", 1).put("fl", 0);
        return d == null ? o : o.put("dev", devJson(d));
    }

    JSONObject serverDetails() throws JSONException {
        JSONArray versions = new JSONArray();
        for (int v = 1; v <= apiVersion; v++) {
            versions.put(new JSONObject().put("version_number", v).put("version_url_prefix", "v" + v));
        }
        JSONObject details = new JSONObject().put("api_versions", versions).put("server_version", serverVersion);
        // A version-1 server has no locale call (setlocale), so it lists no languages.
        return apiVersion < 2 ? details : details.put("locale", new JSONObject().put("supported_locales", new JSONObject(locales)));
    }

    JSONObject apiSettings(User u, Device d) throws JSONException {
        return new JSONObject().put("server_details", serverDetails()).put("vault_profile", u.policies)
                .put("user_profile", userJson(u, d));
    }
}
