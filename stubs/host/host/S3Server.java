// Host stand-in for AWS S3 (a server): an S3-compatible GET-object server over a local folder.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves root/&lt;bucket&gt;/&lt;key&gt; at GET /&lt;bucket&gt;/&lt;key&gt; (path-style) on a free loopback port.
 * The app reaches it when the system property {@link #ENDPOINT_PROPERTY} holds {@link #endpoint()}.
 */
public class S3Server implements HttpHandler {

    public static final String ENDPOINT_PROPERTY = "s3.endpoint";

    private final File root;
    private final HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();

    private S3Server(File root) throws IOException {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
    }

    public static S3Server start(File root) throws IOException {
        S3Server s3 = new S3Server(root);
        s3.server.start();
        return s3;
    }

    public String endpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public int requestCount() {
        return requests.get();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // The request's signature and credentials are never checked, so any keys pass, unlike S3,
        // which rejects a bad signature with 403.
        requests.incrementAndGet();
        try {
            String path = exchange.getRequestURI().getPath();
            int slash = path.indexOf('/', 1);
            String bucket = slash > 0 ? path.substring(1, slash) : path.substring(1);
            String key = slash > 0 ? path.substring(slash + 1) : "";
            File bucketDir = new File(root, bucket);
            File object = new File(bucketDir, key).getCanonicalFile();
            // Any method other than GET gets 405 here, unlike S3, which also serves HEAD, PUT and
            // DELETE on objects.
            if (!"GET".equals(exchange.getRequestMethod())) {
                error(exchange, 405, "MethodNotAllowed", "Only GET is served", path);
            } else if (bucket.isEmpty() || !bucketDir.isDirectory()) {
                error(exchange, 404, "NoSuchBucket", "The specified bucket does not exist", bucket);
            } else if (key.isEmpty() || !object.isFile() || !object.getPath().startsWith(bucketDir.getCanonicalPath() + File.separator)) {
                error(exchange, 404, "NoSuchKey", "The specified key does not exist.", key);
            } else {
                // The whole object is always sent with 200 and any Range header is ignored, unlike
                // S3, which answers a range request with 206 and just that part.
                byte[] content = Files.readAllBytes(object.toPath());
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.getResponseHeaders().set("ETag", "\"" + md5Hex(content) + "\"");
                exchange.getResponseHeaders().set("Last-Modified", httpDate(object.lastModified()));
                send(exchange, 200, content);
            }
        } finally {
            exchange.close();
        }
    }

    private static void error(HttpExchange exchange, int status, String code, String message, String resource) throws IOException {
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><Resource>" + resource.replace("&", "&amp;").replace("<", "&lt;")
                + "</Resource><RequestId>" + Long.toHexString(System.nanoTime()) + "</RequestId></Error>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        send(exchange, status, body);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("x-amz-request-id", Long.toHexString(System.nanoTime()));
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5Hex(byte[] content) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String httpDate(long millis) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        return format.format(new java.util.Date(millis));
    }
}
