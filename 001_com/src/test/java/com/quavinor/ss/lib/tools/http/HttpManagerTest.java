/*
 * Runs HttpManager through the HttpHelper interface against a JDK HttpServer on a free loopback
 * port, started once for the class. The server's handlers echo each request's parts, serve JSON, a
 * 404, a fixed random file, a multipart decoder, large text that may be compressed, and a 400
 * refusal. Each test sends one kind of request and checks what the server saw, what came back, and
 * the status and message the request keeps. Some tests open their own ServerSocket to model a
 * closed port or a dropped connection. The upload handler writes the static counters uploads and
 * uploadedBytes, which two tests read afterwards.
 */
package com.quavinor.ss.lib.tools.http;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavinor.ss.lib.tools._base.CommonException;
import com.quavinor.ss.lib.tools.http.HttpRequest.ApiGetObjRequest;
import com.quavinor.ss.lib.tools.http.HttpRequest.ApiGetRequest;
import com.quavinor.ss.lib.tools.http.HttpRequest.ApiPostRequest;
import com.quavinor.ss.lib.tools.http.HttpRequest.UploadRequest;
import com.quavinor.ss.lib.tools.http.httpupload.MultipartLoadTaskImpl;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HttpManagerTest {

    static HttpServer server;
    static String base;
    /**
     * Filled from a fixed seed in start(), so /file serves the same 100000 bytes that the download
     * test compares with the saved file.
     */
    static final byte[] FILE = new byte[100_000];
    /**
     * Counts calls to /upload, so a test can prove that a refused request never reached the
     * server.
     */
    static final AtomicInteger uploads = new AtomicInteger();
    /**
     * Written by the server's handler thread and read by the test thread, hence volatile; it holds
     * the body length of the last upload.
     */
    static volatile int uploadedBytes;
    /**
     * A 40000-fold repeat of a three-character text: 120000 characters, or 360000 bytes in UTF-8.
     */
    static final String BIG = "已收到".repeat(40_000);
    final HttpHelper http = new HttpManager();

    static void answer(HttpExchange ex, int code, byte[] body) throws IOException {
        // The length is declared before the body is written, so the client gets a fixed-length
        // response.
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Answers with what it received: method, query, content type, user agent, X-Token and body.
     */
    static void echo(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // String.valueOf turns a missing query or header into the text null, which the tests
        // compare against.
        String text = String.join("\n", ex.getRequestMethod(), String.valueOf(ex.getRequestURI().getRawQuery()),
                String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")),
                String.valueOf(ex.getRequestHeaders().getFirst("User-Agent")),
                String.valueOf(ex.getRequestHeaders().getFirst("X-Token")), body);
        answer(ex, 200, text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Reads multipart/form-data back into "name=value" (UTF-8) and "name=filename:content" lines,
     * and answers them in UTF-8.
     */
    static void upload(HttpExchange ex) throws IOException {
        uploads.incrementAndGet();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        // The boundary is taken from the Content-Type header and prefixed with --, as it appears
        // between parts.
        String boundary = "--" + type.replaceAll(".*boundary=([^;]+).*", "$1");
        byte[] sent = ex.getRequestBody().readAllBytes();
        uploadedBytes = sent.length;
        // ISO_8859_1 maps each byte to one char, so raw file bytes pass through the split
        // unchanged, while text fields are decoded again as UTF-8 further down.
        String body = new String(sent, StandardCharsets.ISO_8859_1);
        List<String> parts = new ArrayList<>();
        assertTrue(body.endsWith(boundary + "--\r\n"));
        for (String part : body.split(boundary)) {
            int split = part.indexOf("\r\n\r\n");
            // Pieces with no header separator are skipped, such as the empty text before the first
            // boundary and the -- tail after the last.
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String name = head.replaceAll("(?s).*? name=\"([^\"]*)\".*", "$1");
            // Skips the four separator chars and drops the CRLF that comes before the next
            // boundary.
            String content = part.substring(split + 4, part.length() - 2);
            parts.add(head.contains("filename=") ? name + "=" + head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1") + ":" + content
                    : name + "=" + new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        // Sorting makes the answer independent of the order in which the client writes the parts.
        Collections.sort(parts);
        answer(ex, 200, String.join("\n", parts).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Answers BIG after reading the request, compressed as the query names (gzip, deflate or none).
     */
    static void big(HttpExchange ex) throws IOException {
        ex.getRequestBody().readAllBytes();
        // With no query, getQuery gives null, which becomes the text null and so skips the
        // Content-Encoding header.
        String encoding = String.valueOf(ex.getRequestURI().getQuery());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Closing the compressor in try-with-resources finishes its output before toByteArray
        // reads the bytes.
        try (OutputStream out = encoding.equals("gzip") ? new GZIPOutputStream(body)
                : encoding.equals("deflate") ? new DeflaterOutputStream(body) : body) {
            out.write(BIG.getBytes(StandardCharsets.UTF_8));
        }
        if (!encoding.equals("null")) {
            ex.getResponseHeaders().add("Content-Encoding", encoding);
        }
        answer(ex, 200, body.toByteArray());
    }

    @BeforeAll
    static void start() throws IOException {
        new Random(7).nextBytes(FILE);
        // Port 0 lets the system choose a free port, and base is built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/echo", HttpManagerTest::echo);
        server.createContext("/json", ex -> answer(ex, 200, "{\"name\":\"看看\",\"count\":2}".getBytes(StandardCharsets.UTF_8)));
        server.createContext("/missing", ex -> answer(ex, 404, "no such page".getBytes(StandardCharsets.UTF_8)));
        server.createContext("/file", ex -> answer(ex, 200, FILE));
        server.createContext("/upload", HttpManagerTest::upload);
        server.createContext("/big", HttpManagerTest::big);
        server.createContext("/refuse", ex -> {
            ex.getRequestBody().readAllBytes();
            answer(ex, 400, "title too long".getBytes(StandardCharsets.UTF_8));
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    /**
     * The fields match the JSON keys served by /json.
     */
    static class Item {
        String name;
        int count;
    }

    /**
     * A custom request that overrides the URL, body, content type, user agent, extra headers and
     * result decoding, so the echo shows each of these reaching the server.
     */
    static class JsonPut extends GenericRequest<String> {
        JsonPut(String url) {
            super(Method.POST);
            this.url = url;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public byte[] getBody() {
            return "{\"a\":1}".getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public String getResult() {
            return new String(result, StandardCharsets.UTF_8);
        }

        @Override
        public String getContentType() {
            return "application/json";
        }

        @Override
        public String getUserAgent() {
            return "TestAgent/1.0";
        }

        @Override
        public Map<String, String> getHeaders() {
            return Map.of("X-Token", "abc");
        }
    }

    @Test
    void requestsReachTheServerAsTheirTypesSay() {
        // TreeMap fixes the parameter order to a then k. They are appended after the existing x=1,
        // with the space encoded as + and the non-ASCII character percent-encoded as UTF-8.
        ApiGetRequest get = new ApiGetRequest(base + "/echo?x=1", new TreeMap<>(Map.of("a", "b c", "k", "看")));
        assertEquals(200, http.request(get));
        assertEquals(NetResponseCode.success, get.getStatus());
        assertTrue(get.getResult().startsWith("GET\nx=1&a=b+c&k=%E7%9C%8B\n"), get.getResult());

        ApiGetObjRequest<Item> obj = new ApiGetObjRequest<>(base + "/json", null, Item.class);
        http.request(obj);
        assertEquals("看看", obj.getResult().name);
        assertEquals(2, obj.getResult().count);

        ApiPostRequest post = new ApiPostRequest(base + "/echo", new TreeMap<>(Map.of("a", "1&2", "b", "x")));
        http.request(post);
        // The -1 keeps trailing empty fields. The echo order is method, query, content type, user
        // agent, X-Token and body, so the POST's form parameters appear in the body at index 5,
        // with & encoded as %26.
        String[] seen = post.getResult().split("\n", -1);
        assertEquals("POST", seen[0]);
        assertEquals("null", seen[1]);
        assertTrue(seen[2].startsWith("application/x-www-form-urlencoded"));
        assertEquals("a=1%262&b=x", seen[5]);

        JsonPut put = new JsonPut(base + "/echo");
        http.request(put);
        assertEquals(List.of("POST", "null", "application/json", "TestAgent/1.0", "abc", "{\"a\":1}"),
                List.of(put.getResult().split("\n", -1)));
    }

    @Test
    void errorAnswerAndClosedPortAreNotSuccess() throws IOException {
        ApiGetRequest missing = new ApiGetRequest(base + "/missing", null);
        assertEquals(404, http.request(missing));
        assertEquals(NetResponseCode.failure, missing.getStatus());

        int port;
        // Binding and then closing a socket leaves a free port with nothing listening, so the
        // request returns -1 instead of a status code.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        ApiGetRequest closed = new ApiGetRequest("http://127.0.0.1:" + port + "/", null);
        assertEquals(-1, http.request(closed));
        assertEquals(NetResponseCode.failure, closed.getStatus());
    }

    @Test
    void downloadWritesTheServedBytes(@TempDir Path dir) throws IOException {
        Path target = dir.resolve("got.bin");
        // The download returns the HTTP status, and on 404 it must not create the target file.
        assertEquals(200, http.download(new GenericDownloadRequest(base + "/file", target.toString())));
        assertArrayEquals(FILE, Files.readAllBytes(target));
        assertEquals(404, http.download(new GenericDownloadRequest(base + "/missing", dir.resolve("none").toString())));
        assertTrue(Files.notExists(dir.resolve("none")));
    }

    /**
     * Run with -Dfile.encoding=GBK (see the pom), so the platform charset is not UTF-8.
     */
    @Test
    void multipartUploadSendsFieldsAndFilesInUtf8AndCountsTheBytes(@TempDir Path dir) throws IOException {
        Path file = dir.resolve("up.txt");
        // The file content holds a CRLF, so the test checks that the line break inside a part is
        // kept.
        Files.write(file, "file content\r\nline 2".getBytes(StandardCharsets.ISO_8859_1));
        UploadRequest req = new UploadRequest(GenericRequest.Method.POST, base + "/upload",
                Map.of("doc", file.toString()), Map.of("title", "季度报告 Q3", "n", "42"));
        // uploadMultipart returns 0 on success rather than the HTTP status.
        assertEquals(0, http.uploadMultipart(req));
        assertEquals(NetResponseCode.success, req.getStatus());
        assertEquals("doc=up.txt:file content\r\nline 2\nn=42\ntitle=季度报告 Q3", req.getResult());

        // The anonymous subclass reads totalLength. Running the task sends the same request again,
        // so its counted total must equal the body length the server last received.
        var task = new MultipartLoadTaskImpl(req) {
            long counted() {
                return totalLength;
            }
        };
        task.run();
        assertEquals(uploadedBytes, task.counted());
    }

    @Test
    void longAndCompressedAnswersComeBackWhole() {
        // Plain, gzip and deflate answers must all decode to the full text.
        for (String encoding : new String[]{"", "?gzip", "?deflate"}) {
            UploadRequest req = new UploadRequest(GenericRequest.Method.POST, base + "/big" + encoding,
                    Map.of(), Map.of("user", "alice"));
            assertEquals(0, http.uploadMultipart(req));
            assertTrue(BIG.equals(req.getResult()), encoding);
        }
    }

    @Test
    void errorAnswerAndDroppedConnectionLeaveTheirReason() throws IOException {
        UploadRequest refused = new UploadRequest(GenericRequest.Method.POST, base + "/refuse",
                Map.of(), Map.of("title", "x"));
        // A 400 answer returns -1 and keeps the response body as the exception message.
        assertEquals(-1, http.uploadMultipart(refused));
        assertEquals("title too long", refused.getExceptionmsg());

        // This socket accepts connections and closes them without answering, so the transfer fails
        // after connecting.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // every attempt the client makes is read and dropped, until the socket closes
            Thread dropper = new Thread(() -> {
                while (!s.isClosed()) {
                    try (Socket c = s.accept()) {
                        c.getInputStream().read(new byte[64]);
                    } catch (IOException e) {
                        // closed at the end of the test, or the client went first
                    }
                }
            });
            dropper.setDaemon(true);
            dropper.start();
            UploadRequest dropped = new UploadRequest(GenericRequest.Method.POST,
                    "http://127.0.0.1:" + s.getLocalPort() + "/upload", Map.of(), Map.of("title", "x"));
            assertEquals(-1, http.uploadMultipart(dropped));
            // The client reports a fixed message for a failed transfer.
            assertEquals("网络错误：无法和服务器传输内容", dropped.getExceptionmsg());
        }
    }

    @Test
    void uploadOfAMissingFileIsRefusedBeforeSending(@TempDir Path dir) {
        int before = uploads.get();
        UploadRequest req = new UploadRequest(GenericRequest.Method.POST, base + "/upload",
                Map.of("doc", dir.resolve("absent.png").toString()), Map.of("title", "x"));
        // The missing file is caught before any connection is made: the uploads counter is
        // unchanged, and getResult throws because there is no result.
        assertEquals(-1, http.uploadMultipart(req));
        assertEquals("file is not exist or unable to read ", req.getExceptionmsg());
        assertEquals(NetResponseCode.failure, req.getStatus());
        assertEquals(before, uploads.get());
        assertThrows(IllegalArgumentException.class, req::getResult);
    }

    @Test
    void certificateErrorsAreClear(@TempDir Path dir) {
        // A missing certificate file raises NoFileAccess, and an HTTPS request naming a
        // certificate that was never loaded raises NotEnoughResource.
        assertThrows(CommonException.NoFileAccess.class,
                () -> http.loadCertificate(dir.resolve("none.p12").toString(), "pw", "c"));
        assertThrows(CommonException.NotEnoughResource.class,
                () -> http.requestHttps("never-loaded", new ApiGetRequest(base + "/echo", null)));
    }
}
