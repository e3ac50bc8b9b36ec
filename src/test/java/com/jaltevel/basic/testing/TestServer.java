/*
 * Runs a local HTTP or HTTPS server on which a test registers fixed answers by path. The single
 * root context handles every request: it reads the whole body, records the headers and a "METHOD
 * uri" line with the body, and then looks up the answer by path. The lookup uses the path alone,
 * so the query string plays no part in choosing a reply, and an unregistered path gets 404 with no
 * body. Port 0 binds a free port, and port() reports the one actually bound.
 */
package com.jaltevel.basic.testing;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A local HTTP(S) server for the tests. The code's host names reach 127.0.0.1 through the hosts file
 * that surefire hands the JVM (jdk.net.hosts.file), so a test serves them on the port of their URL.
 * Each request is recorded as "METHOD /path?query" followed by a newline and its body.
 */
public final class TestServer implements AutoCloseable {

    /**
     * These lists are written on the server's handler threads while the test thread reads them,
     * hence the copy-on-write lists.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The request headers, in the order of requests. */
    public final List<com.sun.net.httpserver.Headers> headers = new CopyOnWriteArrayList<>();
    /**
     * Filled in pairs by answer(String, int, byte[]): a path with a body always has a status.
     */
    private final Map<String, byte[]> answers = new ConcurrentHashMap<>();
    private final Map<String, Integer> statuses = new ConcurrentHashMap<>();
    private final HttpServer server;

    private TestServer(HttpServer server) {
        this.server = server;
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads until read returns 0 or -1, so a request without a body records an empty
            // string.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            String path = exchange.getRequestURI().getPath();
            headers.add(exchange.getRequestHeaders());
            // getRequestURI keeps the query, so "GET /f/a?x=1" is recorded whole, and the body is
            // decoded as UTF-8.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n" + body.toString("UTF-8"));
            byte[] answer = answers.get(path);
            // A status is only read when a body was found, so a path with no answer never unboxes
            // a null status.
            int status = answer == null ? 404 : statuses.get(path);
            byte[] out = answer == null ? new byte[0] : answer;
            // In this API, -1 means no response body, while 0 would mean a chunked one. An empty
            // registered body therefore goes out with no body at all.
            exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            // Closing the response stream ends the exchange.
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    public static TestServer http(int port) throws Exception {
        // A backlog of 0 leaves the queue length to the system default.
        return new TestServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
    }

    /** HTTPS with the self-signed certificate in test-server.p12 (the code's client trusts any). */
    public static TestServer https(int port) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = TestServer.class.getResourceAsStream("/test-server.p12")) {
            store.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // No trust managers are needed because the server only presents its key, and a null random
        // source takes the default.
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        return new TestServer(server);
    }

    /**
     * Encodes the body as UTF-8 before storing it.
     */
    public TestServer answer(String path, int status, String body) {
        return answer(path, status, body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public TestServer answer(String path, int status, byte[] body) {
        // The status goes in before the body. The handler picks the status only after it finds a
        // body, so it never sees a body without a status.
        statuses.put(path, status);
        answers.put(path, body);
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    @Override
    public void close() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }
}
