/*
 * Runs HttpManager against a loopback HTTPS server that requires a client certificate, to show
 * that a certificate loaded under a name is the one presented during the handshake. keyStore makes
 * the server and client PKCS12 stores once per class. start builds the server's SSL context from
 * those stores and sets the JVM trust store properties, and stop undoes both. The /refund handler
 * echoes the client certificate's subject and the request body, so one string proves both reached
 * the server.
 */
package com.quavinor.ss.lib.tools.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.quavinor.ss.lib.tools._base.CommonException;
import com.quavinor.ss.lib.tools.http.HttpRequest.ApiPostRequest;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An HTTPS server on 127.0.0.1 that demands a client certificate; the key stores are made with
 * the JDK's keytool. Each key store trusts the other side's certificate.
 */
class HttpsClientCertTest {

    /**
     * Static, so JUnit creates one directory before start runs and both tests see the same key
     * stores.
     */
    @TempDir
    static Path dir;
    static HttpsServer server;
    static String clientStore;

    static String keyStore(String name, String dname, String ext) throws Exception {
        String path = dir.resolve(name + ".p12").toString();
        // keytool is taken from java.home, so the JDK running the tests is used and no PATH entry
        // is needed. The store and key passwords are both the name plus "-pw", e.g. "client-pw",
        // which start and the tests repeat.
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", name, "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", dname, "-ext", ext, "-storetype", "PKCS12", "-keystore", path,
                "-storepass", name + "-pw", "-keypass", name + "-pw").inheritIO().start();
        // A failed keytool run stops setup here, instead of surfacing later as a missing or
        // unreadable store.
        assertEquals(0, p.waitFor());
        return path;
    }

    static KeyStore load(String path, String pw) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, pw.toCharArray());
        }
        return ks;
    }

    @BeforeAll
    static void start() throws Exception {
        String serverStore = keyStore("server", "CN=127.0.0.1", "SAN=ip:127.0.0.1");
        clientStore = keyStore("client", "CN=test client", "KU=digitalSignature");
        // These properties are JVM-wide: any client using the default trust settings now trusts
        // the self-signed server certificate.
        System.setProperty("javax.net.ssl.trustStore", serverStore);
        System.setProperty("javax.net.ssl.trustStorePassword", "server-pw");

        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(load(serverStore, "server-pw"), "server-pw".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The server trusts only the client's self-signed certificate, so the handshake succeeds
        // only if that certificate is sent.
        tmf.init(load(clientStore, "client-pw"));
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ctx) {
            @Override
            public void configure(HttpsParameters params) {
                SSLParameters ssl = getSSLContext().getDefaultSSLParameters();
                // A client that sends no certificate fails the handshake.
                ssl.setNeedClientAuth(true);
                params.setSSLParameters(ssl);
            }
        });
        server.createContext("/refund", ex -> {
            // The peer principal is the client certificate's subject, so the reply reads "CN=test
            // client sent fee=1".
            String who = ((HttpsExchange) ex).getSSLSession().getPeerPrincipal().getName();
            byte[] body = (who + " sent " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @AfterAll
    static void stop() {
        // Clearing the properties keeps later test classes from inheriting this trust store.
        server.stop(0);
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
    }

    @Test
    void requestHttpsPresentsTheLoadedCertificate() {
        HttpHelper http = new HttpManager();
        http.loadCertificate(clientStore, "client-pw", "testCert");
        ApiPostRequest req = new ApiPostRequest("https://127.0.0.1:" + server.getAddress().getPort() + "/refund",
                Map.of("fee", "1"));
        assertEquals(200, http.requestHttps("testCert", req));
        assertEquals(NetResponseCode.success, req.getStatus());
        assertEquals("CN=test client sent fee=1", req.getResult());
    }

    @Test
    void wrongPasswordFailsClearly() {
        assertThrows(CommonException.IllegalEncryptParam.class,
                () -> new HttpManager().loadCertificate(clientStore, "wrong", "testCert"));
    }
}
