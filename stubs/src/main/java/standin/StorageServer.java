/* Stand-in for the two storage servers the File Manager talks to: the online storage server (NOS) and the premium
   server in front of the users' SMB shares. Both keep their files in one folder on disk. */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class StorageServer {

    static final String DOMAIN = "TFDOMAIN";
    static final String DOMAIN_ID = "1";
    static final Pattern SMB_API = Pattern.compile("/api/domain/([^/]+)/uid/([^/]+)/(files/synclist|status)");
    static final DateTimeFormatter SMB_TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss z", Locale.US).withZone(ZoneId.of("GMT"));

    record User(String id, String password, long quota, int uid) {}

    record SmbSession(String user, String connection) {}

    interface Resolver {
        Path resolve(String path);
    }

    private final Path root;
    private final int port;
    private final Map<String, String> nosSessions = new ConcurrentHashMap<>();
    private final Map<String, SmbSession> smbSessions = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    public StorageServer(Path root, int port) {
        this.root = root;
        this.port = port;
    }

    public static void main(String[] args) throws IOException {
        Path root = null;
        int port = 8089;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--root")) {
                root = Path.of(args[i + 1]);
            } else if (args[i].equals("--port")) {
                port = Integer.parseInt(args[i + 1]);
            }
        }
        if (root == null) {
            System.err.println("usage: java standin.StorageServer --root DIR [--port N]");
            System.exit(2);
        }
        StorageServer s = new StorageServer(root, port);
        s.start();
        System.out.println("Storage server on port " + s.getPort() + ", storage " + root.toAbsolutePath());
    }

    public void start() throws IOException {
        Path users = root.resolve("users.txt");
        if (!Files.exists(users)) {
            Files.createDirectories(root);
            Files.writeString(users, "# userId password quotaBytes\n"
                    + "alice@example.com secret 1073741824\n"
                    + "bob@example.com secret 1073741824\n");
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/apis/login")) {
                nosLogin(ex);
            } else if (path.equals("/apis/syncList")) {
                nosSyncList(ex);
            } else if (path.startsWith("/tfwebdav/")) {
                nosFile(ex, path);
            } else if (path.equals("/api/login")) {
                smbLogin(ex);
            } else if (path.startsWith("/api/domain/")) {
                smbApi(ex, path);
            } else if (path.startsWith("/webdav/")) {
                smbFile(ex, path);
            } else {
                send(ex, 404, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (ex.getResponseCode() == -1) {
                send(ex, 500, null);
            }
        } finally {
            ex.close();
        }
    }

    // ---- users and sessions

    private List<User> users() throws IOException {
        List<User> list = new ArrayList<>();
        for (String line : Files.readAllLines(root.resolve("users.txt"))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\s+");
            list.add(new User(f[0], f[1], Long.parseLong(f[2]), 1001 + list.size()));
        }
        return list;
    }

    private User user(String id) throws IOException {
        for (User u : users()) {
            if (u.id().equals(id)) {
                return u;
            }
        }
        return null;
    }

    private User checkPassword(String id, String password) throws IOException {
        User u = user(id);
        return u != null && u.password().equals(password) ? u : null;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String[] basic(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        if (h == null || !h.regionMatches(true, 0, "Basic ", 0, 6)) {
            return null;
        }
        try {
            String s = new String(Base64.getDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8);
            int i = s.indexOf(':');
            return i < 0 ? null : new String[] {s.substring(0, i), s.substring(i + 1)};
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private String cookieUser(HttpExchange ex) {
        String c = ex.getRequestHeaders().getFirst("Cookie");
        if (c != null) {
            for (String part : c.split(";")) {
                part = part.trim();
                if (part.startsWith("JSESSIONID=")) {
                    return nosSessions.get(part.substring("JSESSIONID=".length()));
                }
            }
        }
        return null;
    }

    /** The NOS user of a request: Basic userId:sessionId (or userId:password when passwordToo), else the cookie. */
    private String nosUser(HttpExchange ex, boolean passwordToo) throws IOException {
        String[] b = basic(ex);
        if (b != null && (b[0].equals(nosSessions.get(b[1])) || passwordToo && checkPassword(b[0], b[1]) != null)) {
            return b[0];
        }
        return cookieUser(ex);
    }

    private User smbUser(String vkey) throws IOException {
        SmbSession s = vkey == null ? null : smbSessions.get(vkey);
        return s == null ? null : user(s.user());
    }

    // ---- NOS

    private void nosLogin(HttpExchange ex) throws IOException {
        Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        User u = checkPassword(form.get("id"), form.get("password"));
        if (!ex.getRequestMethod().equals("POST") || u == null) {
            send(ex, 401, null);
            return;
        }
        Files.createDirectories(nosDir(u.id()).resolve("WEBTOP"));
        String session = newId();
        nosSessions.put(session, u.id());
        sendXml(ex, "<login><user-id>" + esc(u.id()) + "</user-id><user-name>" + esc(u.id()) + "</user-name>"
                + "<session-id>" + session + "</session-id></login>");
    }

    private void nosSyncList(HttpExchange ex) throws IOException {
        String user = nosUser(ex, false);
        if (user == null) {
            send(ex, 401, null);
            return;
        }
        StringBuilder b = new StringBuilder("<ThinkFree><util><sync><user-info>");
        b.append(cdata("user-id", user)).append(cdata("user-name", user)).append("</user-info><synclist>");
        nosFolder(b, user, "WEBTOP", "http://" + host(ex) + "/tfwebdav/" + user + "/WEBTOP", 0);
        b.append("</synclist></sync></util></ThinkFree>");
        sendXml(ex, b.toString());
    }

    /** One folder of the NOS list: WEBTOP holds files and folders, a folder under it holds files only. */
    private void nosFolder(StringBuilder b, String user, String rel, String url, int level) throws IOException {
        Path dir = nosDir(user).resolve(rel);
        b.append("<folder>").append(cdata("folder-name", dir.getFileName().toString()))
                .append(cdata("folder-real-path", url)).append("<folder-status>private</folder-status>");
        for (Path c : children(dir)) {
            String name = c.getFileName().toString();
            if (Files.isDirectory(c)) {
                if (level == 0) {
                    nosFolder(b, user, rel + "/" + name, url + "/" + name, 1);
                }
                continue;
            }
            String lower = name.toLowerCase(Locale.ROOT);
            if (lower.endsWith(".bak") || lower.equals(".ds_store") || lower.startsWith("~$")) {
                continue;
            }
            BasicFileAttributes a = Files.readAttributes(c, BasicFileAttributes.class);
            b.append("<file><file-id>").append(id(rel + "/" + name)).append("</file-id>")
                    .append(cdata("name", name)).append(cdata("real-path", url + "/" + name))
                    .append("<size>").append(a.size()).append("</size>")
                    .append(cdata("owner-name", user)).append(cdata("owner-id", user))
                    .append(cdata("creator-name", user)).append(cdata("creator-id", user))
                    .append("<server-created-time>").append(a.creationTime().toMillis()).append("</server-created-time>")
                    .append("<server-last-modified-time>").append(a.lastModifiedTime().toMillis())
                    .append("</server-last-modified-time>")
                    .append(cdata("server-last-modifier", user))
                    .append("<status>private</status>")
                    .append("<revision>").append(a.lastModifiedTime().toMillis()).append("</revision></file>");
        }
        b.append("</folder>");
    }

    private void nosFile(HttpExchange ex, String path) throws IOException {
        String user = nosUser(ex, true);
        if (user == null || !path.startsWith("/tfwebdav/" + user + "/")) {
            send(ex, 401, null);
            return;
        }
        Resolver r = p -> p.startsWith("/tfwebdav/" + user + "/")
                ? inside(nosDir(user), p.substring(("/tfwebdav/" + user + "/").length()), "WEBTOP") : null;
        fileVerb(ex, r.resolve(path), r);
    }

    private Path nosDir(String user) {
        return root.resolve("nos").resolve(user);
    }

    // ---- SMB

    private void smbLogin(HttpExchange ex) throws IOException {
        Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        User u = checkPassword(form.get("account"), form.get("password"));
        if (!ex.getRequestMethod().equals("POST") || u == null) {
            send(ex, 401, null);
            return;
        }
        Files.createDirectories(smbDir(u.id()).resolve("My Office"));
        String vkey = newId();
        String connection = newId();
        smbSessions.put(vkey, new SmbSession(u.id(), connection));
        sendXml(ex, "<login><did>" + DOMAIN_ID + "</did><uid>" + u.uid() + "</uid><vkey>" + vkey + "</vkey>"
                + "<connection_id>" + connection + "</connection_id><domain_name>" + DOMAIN + "</domain_name>"
                + "<admin>false</admin></login>");
    }

    private void smbApi(HttpExchange ex, String path) throws IOException {
        Matcher m = SMB_API.matcher(path);
        if (!m.matches()) {
            send(ex, 404, null);
            return;
        }
        boolean status = m.group(3).equals("status");
        String vkey = status ? ex.getRequestHeaders().getFirst("vkey") : form(ex.getRequestURI().getRawQuery()).get("vkey");
        User u = smbUser(vkey);
        if (u == null || !m.group(1).equals(DOMAIN_ID) || !m.group(2).equals(String.valueOf(u.uid()))) {
            send(ex, 401, null);
            return;
        }
        Path office = smbDir(u.id()).resolve("My Office");
        if (status) {
            long used = 0;
            int count = 0;
            if (Files.isDirectory(office)) {
                try (Stream<Path> s = Files.walk(office)) {
                    for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                        used += Files.size(f);
                        count++;
                    }
                }
            }
            sendXml(ex, "<status><uid>" + u.uid() + "</uid><did>" + DOMAIN_ID + "</did>"
                    + "<connection_id>" + smbSessions.get(vkey).connection() + "</connection_id>"
                    + "<max_size>" + u.quota() + "</max_size><used_size>" + used + "</used_size>"
                    + "<my_file_count>" + count + "</my_file_count><trash_file_count>0</trash_file_count>"
                    + "<trash_size>0</trash_size><shared_file_count>0</shared_file_count>"
                    + "<subscribed>false</subscribed><subscribed_size>0</subscribed_size>"
                    + "<max_upload_size>" + u.quota() + "</max_upload_size></status>");
            return;
        }
        StringBuilder b = new StringBuilder("<sync_list><domain><name>" + DOMAIN + "</name>");
        smbEntries(b, u, "My Office", "http://" + host(ex) + "/webdav/u;My Office");
        b.append("</domain></sync_list>");
        sendXml(ex, b.toString());
    }

    /** The entries of one SMB folder, sub-folders nested to any depth; a file's size is its {@code attributes}, the
        {@code rid} names the last modifier (the user). */
    private void smbEntries(StringBuilder b, User u, String rel, String url) throws IOException {
        String account = "<user><uid>" + u.uid() + "</uid><userid>" + esc(u.id()) + "</userid><name>" + esc(u.id())
                + "</name></user>";
        for (Path c : children(smbDir(u.id()).resolve(rel))) {
            String name = c.getFileName().toString();
            BasicFileAttributes a = Files.readAttributes(c, BasicFileAttributes.class);
            String tag = a.isDirectory() ? "folder" : "file";
            b.append("<").append(tag).append("><id>").append(id(rel + "/" + name)).append("</id>")
                    .append("<name>").append(esc(name)).append("</name>")
                    .append("<owner>").append(account).append("</owner>")
                    .append("<path>").append(SMB_TIME.format(Instant.ofEpochMilli(a.lastModifiedTime().toMillis())))
                    .append("</path>")
                    .append("<rid><rid>").append(u.uid()).append("</rid><name>").append(esc(u.id()))
                    .append("</name></rid>")
                    .append("<enabled>").append(a.isDirectory()).append("</enabled>")
                    .append("<creator>").append(account).append("</creator>")
                    .append("<readable>true</readable><writable>true</writable>")
                    .append("<hint>").append(esc(url + "/" + name)).append("</hint>");
            if (a.isDirectory()) {
                smbEntries(b, u, rel + "/" + name, url + "/" + name);
            } else {
                b.append("<attributes>").append(a.size()).append("</attributes>");
            }
            b.append("</").append(tag).append(">");
        }
    }

    private void smbFile(HttpExchange ex, String path) throws IOException {
        User u = smbUser(ex.getRequestHeaders().getFirst("vkey"));
        if (u == null) {
            send(ex, 401, null);
            return;
        }
        Resolver r = p -> p.startsWith("/webdav/u;")
                ? inside(smbDir(u.id()), p.substring("/webdav/u;".length()), "My Office") : null;
        fileVerb(ex, r.resolve(path), r);
    }

    private Path smbDir(String user) {
        return root.resolve("smb").resolve(user);
    }

    // ---- file verbs

    /** {@code userDir/rel} when it lies in {@code userDir/top}, else null. */
    private static Path inside(Path userDir, String rel, String top) {
        Path p = userDir.resolve(rel).normalize();
        return p.startsWith(userDir.resolve(top)) ? p : null;
    }

    private void fileVerb(HttpExchange ex, Path p, Resolver resolver) throws IOException {
        if (p == null) {
            send(ex, 404, null);
            return;
        }
        boolean exists = Files.exists(p);
        switch (ex.getRequestMethod()) {
        case "HEAD":
            if (!exists) {
                send(ex, 404, null);
                return;
            }
            boolean dir = Files.isDirectory(p);
            ex.getResponseHeaders().set("X-Resource-Type", dir ? "collection" : "file");
            ex.getResponseHeaders().set("X-Length", String.valueOf(dir ? 0 : Files.size(p)));
            ex.getResponseHeaders().set("X-Last-Modified-Millis", String.valueOf(Files.getLastModifiedTime(p).toMillis()));
            send(ex, 200, null);
            return;
        case "GET":
            if (!exists) {
                send(ex, 404, null);
            } else if (Files.isDirectory(p)) {
                StringBuilder b = new StringBuilder();
                for (Path c : children(p)) {
                    b.append(c.getFileName()).append(Files.isDirectory(c) ? "/" : "").append("\n");
                }
                ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
                send(ex, 200, b.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                long size = Files.size(p);
                ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                ex.sendResponseHeaders(200, size == 0 ? -1 : size);
                try (OutputStream out = ex.getResponseBody()) {
                    Files.copy(p, out);
                }
            }
            return;
        case "PUT":
            if (!Files.isDirectory(p.getParent()) || Files.isDirectory(p)) {
                send(ex, 409, null);
                return;
            }
            // the old file stays until the whole body has arrived; the part file stays out of the users' folders
            Path part = Files.createTempFile(root, ".put", null);
            try {
                Files.copy(ex.getRequestBody(), part, StandardCopyOption.REPLACE_EXISTING);
                Files.move(part, p, StandardCopyOption.REPLACE_EXISTING);
            } finally {
                Files.deleteIfExists(part);
            }
            send(ex, 201, null);
            return;
        case "MKCOL":
            if (exists) {
                send(ex, 405, null);
            } else if (!Files.isDirectory(p.getParent())) {
                send(ex, 409, null);
            } else {
                Files.createDirectory(p);
                send(ex, 201, null);
            }
            return;
        case "DELETE":
            if (!exists) {
                send(ex, 404, null);
                return;
            }
            deleteTree(p);
            send(ex, 204, null);
            return;
        case "MOVE":
            String dest = ex.getRequestHeaders().getFirst("Destination");
            Path d = dest == null ? null : resolver.resolve(destinationPath(dest));
            if (!exists) {
                send(ex, 404, null);
            } else if (d == null) {
                send(ex, 400, null);
            } else if (d.equals(p)) {
                send(ex, 403, null);
            } else if (Files.exists(d) && "F".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Overwrite"))) {
                send(ex, 412, null);
            } else if (!Files.isDirectory(d.getParent())) {
                send(ex, 409, null);
            } else {
                if (Files.exists(d)) {
                    deleteTree(d);
                }
                Files.move(p, d);
                send(ex, 201, null);
            }
            return;
        default:
            send(ex, 405, null);
        }
    }

    /** The decoded path of a Destination header (absolute URL or path); '+' stays '+'. */
    private static String destinationPath(String dest) {
        int scheme = dest.indexOf("://");
        if (scheme >= 0) {
            int slash = dest.indexOf('/', scheme + 3);
            dest = slash < 0 ? "/" : dest.substring(slash);
        }
        int query = dest.indexOf('?');
        if (query >= 0) {
            dest = dest.substring(0, query);
        }
        return URLDecoder.decode(dest.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static void deleteTree(Path p) throws IOException {
        try (Stream<Path> s = Files.walk(p)) {
            for (Path f : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) {
                Files.delete(f);
            }
        }
    }

    private static List<Path> children(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        try (Stream<Path> s = Files.list(dir)) {
            return s.sorted().toList();
        }
    }

    // ---- helpers

    /** Stable id of a path under the user's folder. */
    private static int id(String rel) {
        return rel.hashCode() & Integer.MAX_VALUE;
    }

    private String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        return h != null ? h : "localhost:" + getPort();
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null) {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return m;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String cdata(String tag, String value) {
        return "<" + tag + "><![CDATA[" + value.replace("]]>", "]]]]><![CDATA[>") + "]]></" + tag + ">";
    }

    private static void sendXml(HttpExchange ex, String xml) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        send(ex, 200, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        if (body == null || body.length == 0) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
