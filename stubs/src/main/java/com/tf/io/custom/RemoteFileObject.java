/* Stand-in for the suite's file library: the common part of the files on the storage server, reached over HTTP. */
package com.tf.io.custom;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.net.http.HttpClient;
import java.net.http.HttpHeaders;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletionException;

import com.tf.common.util.PathUtil;
import com.tf.io.custom.cachehandler.CustomFileCacheHandler;

/**
 * A file or folder at an {@code http://} address of the storage server: HEAD tells whether it exists and what it is,
 * GET reads it (a folder: its child names, one a line), PUT (on closing the output stream) writes it, MKCOL, DELETE
 * and MOVE. Credentials in the address ({@code user:password@}) are sent as Basic authentication, else the subclass
 * adds the signed-in session's. The constructor asks the server (HEAD), so an error status or a server that is down
 * shows there.
 */
public abstract class RemoteFileObject extends CustomFileObject {
    private static final HttpClient CLIENT = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();

    private final String url;
    private final URI uri;
    private final String basicAuth;
    private Stat last;

    private record Stat(boolean exists, boolean directory, long length, long lastModified) {}

    protected RemoteFileObject(String url) {
        this.url = url;
        this.uri = toUri(url);
        String authority = url.substring(url.indexOf("://") + 3).split("/", 2)[0];
        int at = authority.lastIndexOf('@');
        if (at < 0) {
            basicAuth = null;
        } else {
            String[] userInfo = authority.substring(0, at).split(":", 2);
            basicAuth = "Basic " + PathUtil.encodeBase64(decode(userInfo[0]) + ":" + (userInfo.length > 1 ? decode(userInfo[1]) : ""));
        }
    }

    /** Adds the signed-in session's credentials to a request whose address carries none. */
    protected abstract void authorize(HttpRequest.Builder request);

    /** The error for a status of 400 or more. */
    protected abstract IOException statusError(int status);

    /** The error for a transfer stopped because the thread was interrupted. */
    protected abstract IOException interrupted();

    /** The same kind of file, with the same credentials, at another address. */
    public abstract RemoteFileObject resolve(String url) throws IOException;

    /** The cache the reads go through, or null. */
    protected abstract CustomFileCacheHandler getCacheHandler();

    /** Asks the server about the file (HEAD): 404 is a missing file, another status of 400 or more an error. */
    protected final void stat() throws IOException {
        HttpResponse<byte[]> r = send("HEAD", HttpRequest.BodyPublishers.noBody());
        if (r.statusCode() == 404) {
            last = new Stat(false, false, 0, 0);
        } else if (r.statusCode() >= 400) {
            throw statusError(r.statusCode());
        } else {
            HttpHeaders h = r.headers();
            last = new Stat(true, "collection".equals(h.firstValue("X-Resource-Type").orElse("")),
                    Long.parseLong(h.firstValue("X-Length").orElse("0")),
                    Long.parseLong(h.firstValue("X-Last-Modified-Millis").orElse("0")));
        }
    }

    private Stat fresh() {
        try {
            stat();
        } catch (IOException e) {
            last = new Stat(false, false, 0, 0);
        }
        return last;
    }

    /**
     * Sends the request and waits for the whole answer, as a blocking transfer does: an interrupt (a Cancel) does not
     * cut it short, and the thread keeps it for the caller's own check (the response's stream would swallow it).
     */
    private HttpResponse<byte[]> send(String method, HttpRequest.BodyPublisher body, String... headers)
            throws IOException {
        HttpRequest.Builder b = HttpRequest.newBuilder(uri).method(method, body);
        if (basicAuth != null) {
            b.header("Authorization", basicAuth);
        } else {
            authorize(b);
        }
        for (int i = 0; i < headers.length; i += 2) {
            b.header(headers[i], headers[i + 1]);
        }
        try {
            return CLIENT.sendAsync(b.build(), HttpResponse.BodyHandlers.ofByteArray()).join();
        } catch (CompletionException e) {
            throw e.getCause() instanceof IOException io ? io : new IOException(e.getCause());
        }
    }

    private int call(String method, HttpRequest.BodyPublisher body, String... headers) throws IOException {
        return send(method, body, headers).statusCode();
    }

    @Override
    public String getAbsolutePath() {
        return url;
    }

    @Override
    public String getCanonicalPath() {
        return plainAddress(url);
    }

    @Override
    public String getName() {
        String path = uri.getPath();
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @Override
    public long length() {
        return fresh().length();
    }

    @Override
    public long lastModified() {
        return fresh().lastModified();
    }

    @Override
    public boolean isDirectory() {
        return fresh().directory();
    }

    @Override
    public boolean exists() {
        return fresh().exists();
    }

    @Override
    public boolean canWrite() {
        return fresh().exists();
    }

    /** Whether the file could be written, from what the server said last. */
    public boolean cachedCanWrite() {
        return last != null && last.exists();
    }

    @Override
    public boolean mkdir() {
        try {
            return call("MKCOL", HttpRequest.BodyPublishers.noBody()) == 201;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean delete() {
        try {
            int status = call("DELETE", HttpRequest.BodyPublishers.noBody());
            return status == 200 || status == 204;
        } catch (IOException e) {
            return false;
        }
    }

    /** Moves the file on the server; false when the destination exists or its folder is missing. */
    public boolean renameTo(RemoteFileObject dest) {
        try {
            int status = call("MOVE", HttpRequest.BodyPublishers.noBody(), "Destination", dest.uri.toString(),
                    "Overwrite", "F");
            return status == 201 || status == 204;
        } catch (IOException e) {
            return false;
        }
    }

    /** The names in a folder (a folder's name ends with '/'), null when this is no folder. */
    public String[] list() throws IOException {
        if (!isDirectory()) {
            return null;
        }
        HttpResponse<byte[]> r = send("GET", HttpRequest.BodyPublishers.noBody());
        if (r.statusCode() >= 400) {
            throw statusError(r.statusCode());
        }
        String text = new String(r.body(), StandardCharsets.UTF_8);
        return text.isEmpty() ? new String[0] : text.split("\n");
    }

    @Override
    public InputStream getInputStream() throws IOException {
        CustomFileCacheHandler cache = getCacheHandler();
        InputStream cached = cache == null ? null : cache.getCacheInputStream(this);
        if (cached != null) {
            return cached;
        }
        HttpResponse<byte[]> r = send("GET", HttpRequest.BodyPublishers.noBody());
        if (r.statusCode() >= 400) {
            throw statusError(r.statusCode());
        }
        InputStream in = new ByteArrayInputStream(r.body());
        return cache == null ? in : cache.cacheThrough(this, in);
    }

    /** Writes to a temporary file; closing the stream sends it (PUT), unless the thread was interrupted. */
    @Override
    public OutputStream getOutputStream() throws IOException {
        File temp = File.createTempFile("tfput", null);
        return new FileOutputStream(temp) {
            private boolean closed;

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                if (Thread.currentThread().isInterrupted()) {
                    throw interrupted();
                }
                super.write(b, off, len);
            }

            @Override
            public void close() throws IOException {
                if (closed) {
                    return;
                }
                closed = true;
                super.close();
                try {
                    if (Thread.currentThread().isInterrupted()) {
                        throw interrupted();
                    }
                    int status = call("PUT", HttpRequest.BodyPublishers.ofFile(temp.toPath()));
                    if (status >= 400) {
                        throw statusError(status);
                    }
                } finally {
                    temp.delete();
                }
            }
        };
    }

    /** The address for a request: no user-info, the path percent-encoded where needed (escapes already there stay). */
    private static URI toUri(String url) {
        int start = url.indexOf("://") + 3;
        int slash = url.indexOf('/', start);
        if (slash < 0) {
            slash = url.length();
        }
        String authority = url.substring(start, slash);
        StringBuilder b = new StringBuilder(url.substring(0, start)).append(authority.substring(authority.lastIndexOf('@') + 1));
        String rest = url.substring(slash);
        for (int i = 0; i < rest.length(); i += Character.charCount(rest.codePointAt(i))) {
            int c = rest.codePointAt(i);
            if (c < 128 && (Character.isLetterOrDigit(c) || "-._~!$&'()*+,;=:@/?".indexOf(c) >= 0)
                    || c == '%' && i + 2 < rest.length() && isHex(rest.charAt(i + 1)) && isHex(rest.charAt(i + 2))) {
                b.append((char) c);
            } else {
                for (byte x : Character.toString(c).getBytes(StandardCharsets.UTF_8)) {
                    b.append('%').append(String.format("%02X", x & 0xff));
                }
            }
        }
        return URI.create(b.toString());
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    /** The same address however it is written: no user-info, the path decoded, no trailing '/'. */
    public static String plainAddress(String url) {
        URI u = toUri(url);
        String s = u.getScheme() + "://" + u.getRawAuthority() + u.getPath();
        return s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
    }
}
