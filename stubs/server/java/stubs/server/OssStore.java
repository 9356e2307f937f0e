/*
 * Stand-in for the Aliyun OSS file store: hands out STS credentials (GetStsToken) and takes the
 * PutObject uploads of the OSS Android SDK, addressed path style (http://127.0.0.1:PORT/bucket/key,
 * the SDK's choice for an IP endpoint), signed "OSS <AccessKeyId>:<HMAC-SHA1>" with the
 * x-oss-security-token header. Stored files are served back with GET at ossUrl + key.
 * It listens on its own port with a plain socket: the SDK reads the response headers "ETag" and
 * "x-oss-request-id" case-sensitively, and com.sun.net.httpserver would send them as "Etag" and
 * "X-oss-request-id".
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hands out temporary credentials through issue() and runs a small HTTP server on a loopback port,
 * whose accept thread passes each connection to the pool. serve reads one request and answer
 * handles it: a PUT is stored in memory only after checkSignature matches an issued, unexpired
 * key, its token and an HMAC-SHA1 signature, and a GET returns the stored bytes. Credentials,
 * files and types live in maps guarded by the object's lock.
 */
class OssStore {

    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private static class Credential {
        String secret;
        String token;
        long expires;
    }

    final String url;      // http://127.0.0.1:PORT/
    String bucket;
    private final ServerSocket socket;
    private final ExecutorService pool;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Credential> issued = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> types = new HashMap<>();

    OssStore(ExecutorService pool) throws IOException {
        this.pool = pool;
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        url = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        }, "oss-stub");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** OSSParams: temporary credentials valid for one hour. */
    synchronized JsonObject issue() {
        Credential c = new Credential();
        String keyId = "STS." + randomText(20);
        c.secret = randomText(30);
        c.token = randomText(120);
        c.expires = System.currentTimeMillis() + 3600 * 1000L;
        issued.put(keyId, c);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));

        JsonObject params = new JsonObject();
        params.addProperty("status", 200);
        params.addProperty("AccessKeyId", keyId);
        params.addProperty("AccessKeySecret", c.secret);
        params.addProperty("Security", c.token);
        params.addProperty("Expiration", iso.format(new Date(c.expires)));
        return params;
    }

    // ---- a minimal HTTP/1.1 server: one request per connection, bodies by Content-Length ----

    private void accept() {
        while (!socket.isClosed()) {
            try {
                final Socket connection = socket.accept();
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        serve(connection);
                    }
                });
            } catch (IOException e) {
                return; // closed by stop()
            }
        }
    }

    /**
     * Reads one request and then closes the connection, with no keep-alive, whereas the real OSS
     * service serves several requests per connection.
     */
    private void serve(Socket connection) {
        try {
            InputStream in = new BufferedInputStream(connection.getInputStream());
            String[] request = readLine(in).split(" ");
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
            String length = headers.get("Content-Length");
            byte[] body = new byte[length == null ? 0 : Integer.parseInt(length)];
            new DataInputStream(in).readFully(body);
            OutputStream out = connection.getOutputStream();
            out.write(request.length < 2 ? error(400, "InvalidRequest", "bad request line")
                    : answer(request[0], URI.create(request[1]).getPath(), headers, body));
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                connection.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                throw new IOException("connection closed");
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /** The whole response; header names are written exactly as given. */
    private byte[] response(int status, String etag, String type, byte[] body) {
        SimpleDateFormat date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        date.setTimeZone(TimeZone.getTimeZone("GMT"));
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : status == 403 ? " Forbidden"
                : status == 404 ? " Not Found" : " Bad Request") + "\r\n"
                + (etag != null ? "ETag: \"" + etag + "\"\r\n" : "")
                + "x-oss-request-id: " + randomText(24) + "\r\nDate: " + date.format(new Date())
                + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n";
        byte[] headBytes = head.getBytes(StandardCharsets.ISO_8859_1);
        byte[] all = Arrays.copyOf(headBytes, headBytes.length + body.length);
        System.arraycopy(body, 0, all, headBytes.length, body.length);
        return all;
    }

    // ---- the store ----

    /** PUT /bucket/key stores the bytes (signed requests only); GET /bucket/key serves them. */
    private byte[] answer(String method, String path, Map<String, String> headers, byte[] body) {
        String prefix = "/" + bucket + "/";
        if (!path.startsWith(prefix) || path.length() == prefix.length()) {
            return error(404, "NoSuchBucket", "No such bucket or key: " + path);
        }
        String key = path.substring(prefix.length());
        if (method.equals("PUT")) {
            String problem = checkSignature(method, path, headers);
            if (problem != null) {
                return error(403, problem, "The request is not signed with issued credentials.");
            }
            String type = headers.get("Content-Type");
            synchronized (this) {
                files.put(key, body);
                types.put(key, type == null ? "application/octet-stream" : type);
            }
            return response(200, md5(body), "application/xml", new byte[0]);
        }
        // A GET needs no signature here, whereas real OSS checks it on a private bucket.
        if (!method.equals("GET")) {
            return error(400, "MethodNotAllowed", method + " is not supported here.");
        }
        synchronized (this) {
            byte[] file = files.get(key);
            return file == null ? error(404, "NoSuchKey", "The specified key does not exist.")
                    : response(200, null, types.get(key), file);
        }
    }

    /** Null when the PUT carries a valid V1 signature of an issued, unexpired key; else the error code. */
    private String checkSignature(String method, String path, Map<String, String> h) {
        String auth = h.get("Authorization");
        if (auth == null || !auth.startsWith("OSS ") || auth.indexOf(':') < 0) {
            return "AccessDenied";
        }
        Credential c;
        synchronized (this) {
            c = issued.get(auth.substring(4, auth.lastIndexOf(':')));
        }
        if (c == null || c.expires < System.currentTimeMillis()) {
            return "InvalidAccessKeyId";
        }
        if (!c.token.equals(h.get("x-oss-security-token"))) {
            return "InvalidSecurityToken";
        }
        // VERB, Content-MD5, Content-Type, Date, the x-oss-* headers sorted, then /bucket/key
        StringBuilder s = new StringBuilder(method).append('\n');
        // Content-MD5 only enters the signed string, and the body is never compared with it,
        // unlike real OSS, which rejects a mismatched digest; the Date is not checked for skew
        // either.
        s.append(h.getOrDefault("Content-MD5", "")).append('\n');
        s.append(h.getOrDefault("Content-Type", "")).append('\n').append(h.getOrDefault("Date", "")).append('\n');
        Map<String, String> ossHeaders = new TreeMap<>();
        for (String name : h.keySet()) {
            if (name.toLowerCase(Locale.US).startsWith("x-oss-")) {
                ossHeaders.put(name.toLowerCase(Locale.US), h.get(name));
            }
        }
        for (Map.Entry<String, String> e : ossHeaders.entrySet()) {
            s.append(e.getKey()).append(':').append(e.getValue()).append('\n');
        }
        // Only the path is signed, while real OSS also signs subresources from the query string.
        s.append(path);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(c.secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String expected = Base64.getEncoder().encodeToString(
                    mac.doFinal(s.toString().getBytes(StandardCharsets.UTF_8)));
            return auth.endsWith(":" + expected) ? null : "SignatureDoesNotMatch";
        } catch (Exception e) {
            return "SignatureDoesNotMatch";
        }
    }

    private byte[] error(int status, String code, String message) {
        // Real OSS error bodies also carry RequestId and HostId, while these hold only Code and
        // Message.
        return response(status, null, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>"
                + code + "</Code><Message>" + message + "</Message></Error>").getBytes(StandardCharsets.UTF_8));
    }

    private String randomText(int length) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < length; i++) {
            s.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
        }
        return s.toString();
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                s.append(String.format("%02X", b & 0xff));
            }
            return s.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
