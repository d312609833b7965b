package com.almevia.testing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Answers the hosts that src/test/resources/hosts maps to 127.0.0.1: each path of the map gets its
 * body, any other path 404. Over https the certificate is a self-signed one made here for the game
 * server's host, which this JVM is told to trust; a test class that uses https runs with
 * {@code @ConscryptMode(ConscryptMode.Mode.OFF)}, as the JDK's TLS can't start beside Conscrypt.
 */
public class LoopbackServer implements AutoCloseable {
    /**
     * Used as both the CN and the DNS subject alternative name of the generated certificate, so
     * hostname checks for this host pass.
     */
    public static final String GAME_SERVER_HOST = "p31t-cn-pt.example";
    /**
     * Built once and shared by every https server; only trustedContext touches it, under the class
     * lock.
     */
    private static SSLContext sslContext;

    /** Each request as "path body", in the order received. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;

    public static LoopbackServer https(Map<String, byte[]> answers) throws Exception {
        // Port 443 on loopback, so an https URL without a port reaches it; create throws if the
        // port cannot be bound.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(trustedContext()));
        return new LoopbackServer(server, answers);
    }

    public static LoopbackServer http(int port, Map<String, byte[]> answers) throws Exception {
        return new LoopbackServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), answers);
    }

    private LoopbackServer(HttpServer server, final Map<String, byte[]> answers) {
        this.server = server;
        // One root context catches every path; the handler runs on the server's dispatch thread,
        // not the test's, hence the synchronized list.
        server.createContext("/", (HttpExchange exchange) -> {
            String path = exchange.getRequestURI().getPath();
            // The whole body is read before answering and recorded as UTF-8: a POST to /a with
            // body x becomes "/a x", and a request without a body leaves a trailing space.
            requests.add(path + " " + new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            byte[] body = answers.get(path);
            // A length of -1 tells the JDK that no body follows, as the 404 needs; an empty byte
            // array in the map gives length 0, which the JDK sends as chunked, still an empty 200.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                OutputStream os = exchange.getResponseBody();
                os.write(body);
                os.close();
            }
            // Closing the exchange also ends the 404 response, for which no stream was written.
            exchange.close();
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    @Override
    public void close() {
        // Zero delay: stops at once without waiting for exchanges still in progress.
        server.stop(0);
    }

    private static synchronized SSLContext trustedContext() throws Exception {
        if (sslContext == null) {
            // The temp file is deleted right after creation because keytool rejects an existing
            // empty file as a keystore; only its unique path is kept.
            File store = File.createTempFile("loopback", ".p12");
            store.delete();
            char[] pass = "loopback".toCharArray();
            // Runs the JDK's own keytool to make an RSA key pair valid for two days, its output
            // shown on this process's console; a nonzero exit throws.
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                    "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12",
                    "-storepass", "loopback", "-keyalg", "RSA", "-validity", "2", "-alias", "server",
                    "-dname", "CN=" + GAME_SERVER_HOST, "-ext", "SAN=dns:" + GAME_SERVER_HOST)
                    .inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IllegalStateException("keytool failed");
            }
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keyStore.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
            kmf.init(keyStore, pass);
            // The same keystore serves as the trust store, so clients using this context accept
            // the one generated certificate.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
            tmf.init(keyStore);
            // Naming the SunJSSE provider keeps this on the JDK's TLS even if another provider is
            // registered first.
            sslContext = SSLContext.getInstance("TLS", "SunJSSE");
            sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        }
        // Runs on every call, not only the first, so each https server reinstalls this context as
        // the default for HttpsURLConnection.
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        return sslContext;
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
