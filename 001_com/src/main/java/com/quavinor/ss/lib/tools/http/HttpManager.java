/*
 * Sends GenericRequests over HttpURLConnection, with a client certificate when one is asked for.
 * loadCertificate turns a key store file into a TLS socket factory kept in certs under a name, and
 * requestHttps only works for a name that has already been loaded. request and requestHttps both
 * go through send, which opens the connection with open, sets the method, headers and body, stores
 * the answer's bytes in the request and sets its status. download streams a 2xx body to a file,
 * and uploadMultipart hands the work to MultipartLoadTaskImpl. certs is a concurrent map, so
 * loading certificates and sending requests may happen on different threads.
 */
package com.quavinor.ss.lib.tools.http;

import com.quavinor.ss.lib.tools.L;
import com.quavinor.ss.lib.tools._base.CommonException;
import com.quavinor.ss.lib.tools.http.HttpRequest.UploadRequest;
import com.quavinor.ss.lib.tools.http.httpupload.MultipartLoadTaskImpl;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * HttpHelper over HttpURLConnection. request and requestHttps return the answer's HTTP code, or
 * -1 when there was none; the request keeps the answer's bytes and its status either way.
 */
public class HttpManager implements HttpHelper {

    /**
     * TLS socket factories presenting the client certificates loaded so far, by cert name.
     */
    final Map<String, SSLSocketFactory> certs = new ConcurrentHashMap<String, SSLSocketFactory>();

    @Override
    public int request(GenericRequest<?> request) {
        // A null factory leaves the connection's socket factory unset, so both http and https urls
        // are accepted.
        return send(request, null);
    }

    @Override
    public void loadCertificate(String certPath, String password, String certName) {
        // The one password both opens the key store and unlocks its private keys.
        char[] pass = password.toCharArray();
        try (InputStream in = new FileInputStream(certPath)) {
            KeyStore ks = KeyStore.getInstance(CERT_FORMAT);
            ks.load(in, pass);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ctx = SSLContext.getInstance("TLS");
            // Null trust managers and a null random source keep the platform defaults; only the
            // client's key side is set.
            ctx.init(kmf.getKeyManagers(), null, null);
            // Loading again under the same name replaces the earlier factory.
            certs.put(certName, ctx.getSocketFactory());
        } catch (FileNotFoundException e) {
            L.e(e);
            // A missing file is reported as CommonException.NoFileAccess rather than as an
            // IOException.
            throw new CommonException.NoFileAccess();
        } catch (IOException | GeneralSecurityException e) {
            // a wrong password fails here too
            L.e(e);
            throw new CommonException.IllegalEncryptParam();
        }
    }

    @Override
    public int requestHttps(String certName, GenericRequest<?> req) {
        // An unknown name fails here, before any connection is opened.
        SSLSocketFactory factory = certs.get(certName);
        if (factory == null) {
            throw new CommonException.NotEnoughResource();
        }
        return send(req, factory);
    }

    /**
     * Writes a 2xx answer to the request's file; returns the HTTP code, or -1 when there was no
     * answer.
     */
    @Override
    public int download(GenericDownloadRequest downloadRequest) {
        HttpURLConnection conn;
        int code;
        try {
            // Downloads never present a client certificate.
            conn = open(downloadRequest.getUrl(), null);
            code = conn.getResponseCode();
        } catch (IOException e) {
            L.e(e);
            return -1;
        }
        // An answer outside 2xx returns its code and writes nothing; for example, a 404 answer
        // returns 404 and no file is created.
        if (code < 200 || code >= 300) {
            return code;
        }
        // The output file is opened only after a 2xx code, and FileOutputStream overwrites any
        // existing file at that path.
        try (InputStream in = conn.getInputStream();
             OutputStream out = new FileOutputStream(downloadRequest.getFilePath())) {
            in.transferTo(out);
        } catch (IOException e) {
            L.e(e);
            throw new CommonException.NoFileAccess();
        }
        return code;
    }

    /**
     * Returns 0 when the server's answer came back, -1 otherwise; a file that can't be read or a
     * failed connection leaves its reason in the request's exception message, and an error
     * answer from the server leaves its body there.
     */
    @Override
    public int uploadMultipart(UploadRequest uploadRequest) {
        try {
            // MultipartLoadTaskImpl throws IOException when the file can't be read or the
            // connection fails; that message is copied into the request.
            new MultipartLoadTaskImpl(uploadRequest).run();
        } catch (IOException e) {
            L.e(e);
            uploadRequest.setExceptionmsg(e.getMessage());
        }
        // Success is judged only by whether the upload task stored a result on the request.
        boolean succ = uploadRequest.result != null;
        ((GenericRequest<?>) uploadRequest).status = succ ? NetResponseCode.success : NetResponseCode.failure;
        return succ ? 0 : -1;
    }

    /**
     * openConnection doesn't connect yet, so the socket factory can still be set before the
     * request goes out.
     */
    static HttpURLConnection open(String url, SSLSocketFactory factory) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (factory != null) {
            // With a factory, the url must be https; for example, an http url with a certificate
            // name throws UrlIllegal before any traffic.
            if (!(conn instanceof HttpsURLConnection)) {
                throw new CommonException.UrlIllegal();
            }
            ((HttpsURLConnection) conn).setSSLSocketFactory(factory);
        }
        return conn;
    }

    int send(GenericRequest<?> request, SSLSocketFactory factory) {
        // The status starts as failure, so an exception or a non-2xx answer leaves it at failure;
        // only a 2xx answer sets success further down.
        request.status = NetResponseCode.failure;
        try {
            HttpURLConnection conn = open(request.getUrl(), factory);
            conn.setRequestMethod(request.getMethod().name());
            String userAgent = request.getUserAgent();
            if (userAgent != null) {
                conn.setRequestProperty("User-Agent", userAgent);
            }
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] body = request.getBody();
            // A body is written only for POST, so a GET request's body is ignored.
            if (body != null && request.getMethod() == GenericRequest.Method.POST) {
                conn.setRequestProperty("Content-Type", request.getContentType());
                // setDoOutput has to come before getOutputStream, or opening the output stream
                // fails.
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = conn.getResponseCode();
            // For codes of 400 and above getInputStream throws, so the error stream is read
            // instead; getErrorStream can be null, and then the result is left as it was.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in != null) {
                try (InputStream ins = in) {
                    request.setResult(ins.readAllBytes());
                }
            }
            // A 3xx or error answer still returns its code and keeps its body, but its status
            // stays failure.
            if (code >= 200 && code < 300) {
                request.status = NetResponseCode.success;
            }
            return code;
        } catch (IOException e) {
            L.e(e);
            // -1 marks that no answer was read; any code from the server is returned as is.
            return -1;
        }
    }
}
