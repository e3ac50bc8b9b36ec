/*
 * Tests the network layer end to end against local servers: NetTools requests through the Api
 * subclass, cancellation when a page is destroyed, NetToolsApp and the Tencent search,
 * DownloadTools, the TCP client and channel helpers, and UDPSocketUtils. The test object is itself
 * the download and socket callback; every such callback, like every request callback, appends to
 * got. Since these arrive on other threads, got is a CopyOnWriteArrayList and the tests wait on it
 * with await instead of asserting at once. TestServer records each request's text and headers,
 * which the tests read back by index.
 */
package com.jaltevel.basic.utils.network;

import static com.jaltevel.basic.testing.Screens.await;
import static com.jaltevel.basic.testing.Screens.banners;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.ixvario.cloudclass.utils.NetToolsApp;
import com.jaltevel.basic.activity.base.BaseActivity;
import com.jaltevel.basic.testing.TestServer;
import com.jaltevel.basic.utils.GsonUtils;
import com.jaltevel.basic.utils.location.TencentMapUtils;
import com.jaltevel.basic.utils.network.tencent.NetResponseTencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.*;
import java.math.BigDecimal;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest implements DownloadCallback, TCPSocketCallback {

    /**
     * A BaseActivity with nothing added, enough to host requests, banners and started intents;
     * UtilitiesTest uses it as well.
     */
    public static class Page extends BaseActivity {
    }

    /**
     * The type Api parses answers into; name is filled from the JSON field of that name.
     */
    public static class Answer extends NetResponse {
        String name;
    }

    /**
     * Fixes the settings every request here uses: a JSON body by default, a token header of t1, a
     * uid of 7 merged into each body, and Answer as the parsed type. A resultCode of 401 marks the
     * session as gone, which sets timedOut.
     */
    static class Api extends NetTools {
        /**
         * Switched by the test to check form-encoded bodies.
         */
        int type = MEDIA_TYPE_JSON;
        boolean timedOut;

        @Override protected String getHostUrl() { return "https://www.app.example/api/"; }
        @Override protected int getMediaType() { return type; }
        @Override protected Map<String, String> getHeaderParams(BaseActivity a) { return map("token", "t1"); }
        @Override protected Map<String, String> getBodyParams(BaseActivity a) { return map("uid", "7"); }
        @Override protected Class<? extends NetResponse> getNetResponseClass() { return Answer.class; }
        @Override protected boolean isSessionAvailable(Object o) { return !"401".equals(((Answer) o).resultCode); }
        @Override protected void alertSessionTimeout(BaseActivity a) { timedOut = true; }
    }

    /**
     * Written from callback threads, hence copy-on-write.
     */
    final List<Object> got = new CopyOnWriteArrayList<>();
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh page.
     */
    final Page page = Robolectric.setupActivity(Page.class);

    @Test
    public void requestsSendHeaderAndMergedBodyParamsAndAnswersAreParsed() throws Exception {
        try (TestServer server = TestServer.https(443).answer("/api/list.php", 200, "{\"name\":\"a\"}")
                .answer("/api/save", 200, "{}").answer("/api/up", 200, "{}")
                .answer("/api/old", 200, "{\"resultCode\":\"401\"}").answer("/api/bad", 200, "<html>")) {
            Api api = new Api();
            File file = new File(page.getCacheDir(), "a.txt");
            assertTrue(file.createNewFile());
            // The params follow the path as they are: the caller ends it with "?".
            send(() -> api.get(page, "list.php?", map("q", "x y"), got::add));
            // A JSON post carries uid and name merged into one object.
            send(() -> api.post(page, "save", map("name", "n"), got::add));
            api.type = NetTools.MEDIA_TYPE_FORM_URLENCODED;
            // Form encoding carries the same pair, in either order, since the params come from a
            // HashMap.
            send(() -> api.post(page, "save", map("name", "n"), got::add));
            // A multipart upload holds each param as its own part, plus the file under its name.
            send(() -> api.upload(page, "up", map("name", "n"), Collections.singletonList(file.getPath()), got::add));
            assertEquals("a", ((Answer) got.get(0)).name);
            assertEquals("GET /api/list.php?q=x+y\n", server.requests.get(0));
            assertEquals(map("uid", "7", "name", "n"), GsonUtils.fromJson(body(server, 1), Map.class));
            assertTrue(body(server, 2).matches("uid=7&name=n|name=n&uid=7"));
            for (String part : new String[]{"name=\"uid\"", "name=\"name\"", "filename=\"a.txt\""}) {
                assertTrue(part, body(server, 3).contains(part));
            }
            // A resultCode of 401 calls alertSessionTimeout, so the test waits for timedOut.
            api.get(page, "https://www.app.example/api/old", got::add);
            await(() -> api.timedOut);
            send(() -> api.get(page, "https://www.app.example/api/bad", got::add));
            // Every recorded request carried the token header.
            server.headers.forEach(headers -> assertEquals("t1", headers.getFirst("token")));
            // Index 4 is the bad answer, straight after the four earlier ones, so the 401 answer
            // was not passed to the callback; unparseable text becomes an Answer with resultCode
            // −2 and a message.
            assertEquals("-2 数据处理异常", ((Answer) got.get(4)).resultCode + " " + ((Answer) got.get(4)).getResultMessage());
        }
    }

    @Test
    public void failedRequestShowsBannerAndDestroyCancelsRunningRequests() throws Exception {
        // The controller keeps the page's lifecycle in the test's hands, so it can be destroyed
        // mid-request.
        ActivityController<Page> controller = Robolectric.buildActivity(Page.class).setup();
        Page top = controller.get();
        // Nothing listens on port 1, so the connection is refused and the page shows a banner.
        new Api().get(top, "http://localhost:1/refused", false, got::add);
        await(() -> banners(top).contains("网络异常，请求失败"));
        try (ServerSocket silent = new ServerSocket(0)) {
            // This server accepts but never answers, leaving the request running when the page is
            // destroyed.
            new Api().get(top, "http://localhost:" + silent.getLocalPort() + "/slow", false, got::add);
            InputStream in = accept(silent).getInputStream();
            // Destroying the page cancels its running request.
            controller.pause().stop().destroy();
            // Cancelled, the client closes the connection (else this read times out).
            while (in.read() != -1) {
            }
        }
        // a finished call, removed by itself, is no longer the page's to cancel
        NetThreads threads = new NetThreads();
        // A call added under a tag and then removed is not cancelled when that tag is.
        okhttp3.Call done = threads.add("page", new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url("http://localhost/").build()));
        threads.remove(done);
        threads.cancel("page");
        assertFalse(done.isCanceled());
    }

    @Test
    public void appAndTencentSubclassesAsTheirCallersUseThem() throws Exception {
        try (TestServer server = TestServer.https(443).answer("/start.php", 200, "{\"time\":\"5\"}")
                .answer("/ws/place/v1/search", 200, "{\"status\":0,\"data\":[{\"title\":\"School\"}]}")) {
            // NetToolsApp hands back the raw body text, not a parsed object.
            send(() -> NetToolsApp.create().get(page, "https://www.app.example/start.php?time=", false, got::add));
            assertEquals("{\"time\":\"5\"}", got.get(0));
            send(() -> TencentMapUtils.searchLocation(page, "school", "region(bj,0)", got::add));
            NetResponseTencent answer = (NetResponseTencent) got.get(1);
            // The Tencent search reads status 0 as success and its data array as a list of maps.
            assertEquals("true [{title=School}]", answer.isSuccess() + " " + answer.getData());
        }
    }

    @Test
    public void downloadsWriteTheFileDeleteItOnErrorAndReportCancel() throws Exception {
        File file = new File(page.getCacheDir(), "a.bin");
        try (TestServer server = TestServer.http(0).answer("/a.bin", 200, new byte[5000])) {
            DownloadTools.build().download(page, file.getParent(), "a.bin", "http://www.app.example:" + server.port() + "/a.bin", this);
            await(() -> last().equals("success " + file));
        }
        assertEquals(5000, file.length());
        // The last progress report before success is 5000/5000 at 100 percent.
        assertEquals("5000/5000 100", got.get(got.size() - 2));
        File missing = new File(page.getCacheDir(), "gone.bin");
        try (TestServer server = TestServer.http(0).answer("/gone.bin", 404, "not found")) {
            // A 404 reports an error and leaves no file behind.
            DownloadTools.build().download(page, file.getParent(), "gone.bin", "http://www.app.example:" + server.port() + "/gone.bin", this);
            await(() -> last().equals("error"));
        }
        assertFalse(missing.exists());

        // A raw socket gives full control of the reply: its headers promise 99 bytes and only 10
        // are sent.
        try (ServerSocket server = new ServerSocket(0)) {
            String url = "http://localhost:" + server.getLocalPort() + "/b.bin";
            DownloadTools.build().download(page, file.getParent(), "a.bin", url, this);
            try (Socket peer = accept(server)) {
                peer.getInputStream().read(new byte[8192]);
                peer.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 99\r\n\r\n0123456789".getBytes());
                // Progress shows 10 of 99 bytes, 10/99 = 10.10 percent at two decimals, while the
                // partial file exists.
                await(() -> last().equals("10/99 10.10"));
                assertTrue(file.exists());
            }
            // The peer closing mid-body reports an error and deletes the partial file.
            await(() -> last().equals("error"));
            assertFalse(file.exists());

            DownloadTools.build().download(page, file.getParent(), "a.bin", url, this);
            accept(server).close();
            // Cancelling by the page reports canceled with the target path.
            NetThreadsManager.getInstance().cancelForActivity(page);
            await(() -> last().equals("canceled " + file));
        }
    }

    /**
     * An empty subclass, since the channel helper is created through build with a class.
     */
    public static class Channel extends TCPSocketChannelUtils {
    }

    /**
     * The JSON a chat send must produce, parsed to a map so key order does not matter.
     */
    static final Object CHAT = GsonUtils.fromJson("{\"cmdType\":\"chat\",\"data\":{\"text\":\"hi\"}}", Map.class);

    @Test
    public void clientUtilsConnectTalkBeatDisconnectAndReportARefusedConnect() throws Exception {
        TCPSocketClientUtils utils = TCPSocketClientUtils.getInstance();
        try (ServerSocket server = new ServerSocket(0)) {
            utils.connect("localhost", server.getLocalPort(), this);
            Socket peer = accept(server);
            // Status 1 means connected; raw bytes from the peer arrive as a message.
            await(() -> got.contains("status 1"));
            peer.getOutputStream().write("hello".getBytes());
            await(() -> got.contains("message hello"));
            utils.send("chat", map("text", "hi"));
            // send wraps its arguments as cmdType and data.
            assertEquals(CHAT, GsonUtils.fromJson(read(peer, "}"), Map.class));
            // The log shows the write completed before the heartbeat is awaited.
            await(() -> ShadowLog.getLogsForTag("TCPSocketClientUtils").stream().anyMatch(log -> log.msg.contains("SEND_SUCCESS")));
            // The socket timeout is raised to 20 seconds to wait for the heartbeat text.
            peer.setSoTimeout(20000);
            assertEquals("FSGA_APP_HB", read(peer, "HB"));
            // disconnect reports status 0; port 1 then refuses and reports −1.
            utils.disconnect();
            await(() -> got.contains("status 0"));
        }
        utils.connect("localhost", 1, this);
        await(() -> got.contains("status -1"));
    }

    @Test
    public void channelUtilsConnectSendAndReceiveAndSkipWithoutNetwork() throws Exception {
        // Threads alive before the test, so event-loop threads started by it can be told apart.
        Set<Thread> loops = Thread.getAllStackTraces().keySet();
        TCPSocketChannelUtils channel = TCPSocketChannelUtils.build(Channel.class);
        try (ServerSocket server = new ServerSocket(0)) {
            channel.connect("localhost", server.getLocalPort(), this);
            Socket peer = accept(server);
            await(() -> got.contains("status 1"));
            channel.send("chat", map("text", "hi"));
            assertEquals(CHAT, GsonUtils.fromJson(read(peer, "}"), Map.class));
            peer.getOutputStream().write("pong".getBytes());
            await(() -> got.contains("message pong"));
            // dropped, it connects again; the dropped and the refused connections' loops end
            peer.close();
            // After the peer closes, connect is retried inside the wait until a second status 1 is
            // seen.
            await(() -> {
                channel.connect("localhost", server.getLocalPort(), this);
                return Collections.frequency(got, "status 1") == 2;
            });
            channel.disconnect();
            // A refused connect after disconnect reports −1 before connect returns.
            channel.connect("localhost", 1, this);
            assertTrue(got.contains("status -1"));
            // No event-loop thread started by this test may still be running.
            await(() -> !Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("nioEventLoopGroup") && !loops.contains(t)));
        }
        // Without an active network, connect is skipped and no failure status is reported.
        shadowOf(page.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        got.clear();
        TCPSocketChannelUtils.build(Channel.class).connect("localhost", 1, this);
        assertFalse(got.contains("status -1"));
    }

    @Test
    public void udpStringAndObjectReachTheServerAndItsReplyIsRead() throws Exception {
        // Bound to loopback with a five-second receive timeout, so a lost datagram fails the test
        // instead of hanging it.
        try (DatagramSocket server = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            server.setSoTimeout(5000);
            DatagramPacket packet = new DatagramPacket(new byte[4096], 4096);
            UDPSocketUtils.sendString("ping", "localhost", server.getLocalPort());
            server.receive(packet);
            assertEquals("ping", new String(packet.getData(), 0, packet.getLength()));
            Map<String, String> object = map("a", "b");
            // sendObject sends the Java-serialized object, read back here with ObjectInputStream.
            UDPSocketUtils.sendObject(object, "localhost", server.getLocalPort());
            DatagramPacket second = new DatagramPacket(new byte[4096], 4096);
            server.receive(second);
            assertEquals(object, new ObjectInputStream(new ByteArrayInputStream(second.getData())).readObject());
            // Each reply goes to the address its datagram came from; both must show as received in
            // the log.
            server.send(new DatagramPacket("pong".getBytes(), 4, packet.getSocketAddress()));
            server.send(new DatagramPacket("ok".getBytes(), 2, second.getSocketAddress()));
            await(() -> ShadowLog.getLogsForTag("UDPSocketUtils").stream().filter(log -> log.msg.matches(".*RECEIVED ====】(pong|ok)")).count() == 2);
            // a host that does not answer is waited for a while, not for ever
            UDPSocketUtils.sendString("ping", "localhost", server.getLocalPort());
            await(() -> ShadowLog.getLogsForTag("UDPSocketUtils").stream().anyMatch(log -> log.msg.contains("timed out")));
        }
    }

    /**
     * Each callback records a short string in got, so tests can wait for events and compare them.
     */
    @Override public void onDownloading(long current, long total, BigDecimal percent) { got.add(current + "/" + total + " " + percent); }
    @Override public void onDownloadSuccess(String path) { got.add("success " + path); }
    @Override public void onDownloadError(Exception e) { got.add("error"); }
    @Override public void onDownloadCanceled(String path) { got.add("canceled " + path); }
    @Override public void onMessageReceived(Object message, int index) { got.add("message " + message); }
    @Override public void onStatusChanged(int status, int index) { got.add("status " + status); }

    /**
     * Runs a request and waits until got grows, so it suits requests that report exactly once.
     */
    private void send(Runnable request) throws InterruptedException {
        int before = got.size();
        request.run();
        await(() -> got.size() > before);
    }

    /**
     * Gives an empty string rather than an exception before any callback, so awaits can poll it
     * from the start.
     */
    private String last() {
        return got.isEmpty() ? "" : got.get(got.size() - 1).toString();
    }

    /**
     * The recorded request text is the request line, a newline, then the body; the limit of 2
     * keeps newlines inside the body.
     */
    private static String body(TestServer server, int index) {
        return server.requests.get(index).split("\n", 2)[1];
    }

    /**
     * A five-second read timeout keeps a silent peer from hanging the test.
     */
    static Socket accept(ServerSocket server) throws IOException {
        Socket peer = server.accept();
        peer.setSoTimeout(5000);
        return peer;
    }

    /**
     * Builds a map from alternating keys and values; a repeated key keeps its later value, and an
     * odd count throws at the missing value.
     */
    static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Reads until the text ends with the marker; a closed stream (−1) fails the assertion instead
     * of looping.
     */
    private static String read(Socket peer, String end) throws IOException {
        String text = "";
        byte[] buffer = new byte[1024];
        while (!text.endsWith(end)) {
            int n = peer.getInputStream().read(buffer);
            assertTrue(n > 0);
            text += new String(buffer, 0, n);
        }
        return text;
    }
}
